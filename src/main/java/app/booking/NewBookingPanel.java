/*
 * Lays out a dialog page for starting a new booking. It has a titled group of four booking-type
 * radios, a form with date plus period/year, text and amount, and an account chooser at the
 * bottom. The constructor builds everything; the type radios' listeners read the package-private
 * openingBalanceRadio and accountChooser and retitle the chooser when an opening balance is
 * selected. The SettingsPanelBase overrides supply the dialog title, the editable flag and a fixed
 * panel type code.
 */
package app.booking;

import Layouts.FormularLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import Tools.widgets.DatePicker;
import Tools.dialog.SettingsPanelBase;

public final class NewBookingPanel extends SettingsPanelBase {

    // groups
    private ButtonGroup typeGroup;

    // panels
    private JPanel bottomPanel;
    private JPanel centerPanel;
    private JPanel typePanel;
    private JPanel dataPanel;
    private JPanel formPanel;
    private JPanel datePanel;

    // components
    AccountField accountChooser;
    private PeriodYearPanel periodPicker;
    private DatePicker datePicker;
    private JTextField amountField;
    private JTextField descriptionField;

    // labels
    private JLabel descriptionLabel;
    private JLabel amountLabel;
    private JLabel dateLabel;

    // radios
    private JRadioButton expenseRadio;
    private JRadioButton revenueRadio;
    private JRadioButton transferRadio;
    /**
     * Package-private so the four type listeners can test whether an opening balance is selected.
     */
    JRadioButton openingBalanceRadio;


    /**
     * Puts the bottom panel with the account chooser in the south and splits the center into the
     * type radios (north) and the data form (center).
     */
    public NewBookingPanel() {
        typeGroup = new ButtonGroup();
        bottomPanel = new JPanel();
        accountChooser = new AccountField();
        centerPanel = new JPanel();
        typePanel = new JPanel();
        transferRadio = new JRadioButton();
        expenseRadio = new JRadioButton();
        revenueRadio = new JRadioButton();
        openingBalanceRadio = new JRadioButton();
        dataPanel = new JPanel();
        formPanel = new JPanel();
        dateLabel = new JLabel();
        datePanel = new JPanel();
        datePicker = new DatePicker();
        periodPicker = new PeriodYearPanel();
        descriptionLabel = new JLabel();
        descriptionField = new JTextField();
        amountLabel = new JLabel();
        amountField = new JTextField();

        this.setLayout(new BorderLayout());

        // ### configure bottom panel (for account-chooser)
        bottomPanel.setBorder(BorderFactory.createTitledBorder("Unten"));

        accountChooser.setMinimumSize(new Dimension(71, 100));
        accountChooser.setPreferredSize(new Dimension(71, 80));
        // The key listener of the field needs the search button and its lookup.
        accountChooser.createSearchButton();
        GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        // Horizontally the chooser's minimum and maximum both equal its preferred 884 pixels, with
        // stretchable zero gaps on both sides, so it stays centred as the panel widens. The
        // parallel 0..884 gap makes the panel prefer 884 pixels.
        bottomPanelLayout.setHorizontalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 884, Short.MAX_VALUE)
            .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(bottomPanelLayout.createSequentialGroup()
            .addGap(0, 0, Short.MAX_VALUE)
            .addComponent(accountChooser, GroupLayout.PREFERRED_SIZE, 884, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, Short.MAX_VALUE)))
        );
        // Vertically the chooser keeps its preferred height between two growable gaps that prefer
        // 10 pixels. The panel prefers 100 pixels, which matches 10 + 80 + 10.
        bottomPanelLayout.setVerticalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
            .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(bottomPanelLayout.createSequentialGroup()
            .addGap(0, 10, Short.MAX_VALUE)
            .addComponent(accountChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 10, Short.MAX_VALUE)))
        );

        // South keeps the chooser panel at its preferred height below the center panel.
        this.add(bottomPanel, BorderLayout.SOUTH);

        // ### configure center panel
        centerPanel.setLayout(new BorderLayout());

        // ### configure booking-type-selection panel
        typePanel.setBorder(BorderFactory.createTitledBorder("1. Buchungs-Typ wählen"));
        typePanel.setPreferredSize(new Dimension(687, 150));
        // GridLayout with 3 rows gives (4 + 2) / 3 = 2 columns for the four radios, so they fill
        // the first two rows and leave the third empty.
        typePanel.setLayout(new GridLayout(3, 2));

        // ### setup booking type radios
        typeGroup.add(transferRadio);
        transferRadio.setText("Umbuchung zwischen Finanzkonten");
        // All four type listeners only retitle the account chooser, and only while the
        // opening-balance radio is the selected one.
        transferRadio.addActionListener(new TransferTypeListener(this));
        typePanel.add(transferRadio);

        typeGroup.add(expenseRadio);
        expenseRadio.setText("Ausgabe");
        expenseRadio.addActionListener(new ExpenseTypeListener(this));
        typePanel.add(expenseRadio);

        typeGroup.add(revenueRadio);
        // Erlös starts selected, so a type is chosen from the moment the page opens.
        revenueRadio.setSelected(true);
        revenueRadio.setText("Erlös");
        revenueRadio.addActionListener(new RevenueTypeListener(this));
        typePanel.add(revenueRadio);

        typeGroup.add(openingBalanceRadio);
        openingBalanceRadio.setText("Anfangsbestand");
        openingBalanceRadio.addActionListener(new OpeningTypeListener(this));
        typePanel.add(openingBalanceRadio);

        centerPanel.add(typePanel, BorderLayout.NORTH);

        // ### configure data-panel
        dataPanel.setBorder(BorderFactory.createTitledBorder("Buchungs-Daten"));

        // The data panel's GroupLayout holds this form at its 884-pixel preferred width, so the
        // 400 set here is not the width it gets there.
        formPanel.setPreferredSize(new Dimension(400, 140));
        FormularLayout fformLayout = new FormularLayout();
        fformLayout.setRowHeight(32);
        formPanel.setLayout(fformLayout);

        dateLabel.setText("Datum");
        formPanel.add(dateLabel);

        datePanel.setLayout(new BorderLayout());
        datePicker.setPreferredSize(new Dimension(140, 25));
        datePanel.add(datePicker, BorderLayout.WEST);
        datePanel.add(periodPicker, BorderLayout.CENTER);

        formPanel.add(datePanel);

        descriptionLabel.setText("Buchungs-Text");
        formPanel.add(descriptionLabel);
        descriptionField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        formPanel.add(descriptionField);

        amountLabel.setText("Betrag");
        formPanel.add(amountLabel);
        amountField.setFont(new Font("Tahoma", Font.BOLD, 12));
        amountField.setText("100");
        formPanel.add(amountField);

        GroupLayout dataPanelLayout = new GroupLayout(dataPanel);
        dataPanel.setLayout(dataPanelLayout);
        // Same centring pattern as the bottom panel: the form is fixed at 884 pixels wide between
        // two stretchable zero gaps.
        dataPanelLayout.setHorizontalGroup(
            dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 884, Short.MAX_VALUE)
            .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dataPanelLayout.createSequentialGroup()
            .addGap(0, 0, Short.MAX_VALUE)
            .addComponent(formPanel, GroupLayout.PREFERRED_SIZE, 884, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, Short.MAX_VALUE)))
        );
        // The form keeps its preferred height with zero gaps above and below, and the parallel gap
        // makes the data panel prefer 140 pixels.
        dataPanelLayout.setVerticalGroup(
            dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 140, Short.MAX_VALUE)
            .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dataPanelLayout.createSequentialGroup()
            .addGap(0, 0, Short.MAX_VALUE)
            .addComponent(formPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, Short.MAX_VALUE)))
        );

        centerPanel.add(dataPanel, BorderLayout.CENTER);

        // The center panel fills the BorderLayout center.
        this.add(centerPanel,BorderLayout.CENTER);

    }

    @Override
    protected final String getDialogTitle() {
        return "Buchung anlegen";
    }

    /**
     * Always reports the page as editable to the base class.
     */
    @Override
    protected final boolean isEditable() {
        return true;
    }

    /**
     * Returns the fixed type code 7 to SettingsPanelBase.
     */
    @Override
    protected final int getPanelType() {
        return 7;
    }
}
