/*
 * Shows a modal Swing dialog for editing one club member record: customer data, address, update
 * dates, serial number and bank details. The static show method stores the record in a shared
 * static field, builds a new dialog, copies each record value into its input, centres the dialog
 * and blocks until the dialog is hidden or closed. saveButtonActionPerformed copies the editable
 * inputs back into that same static record, clears the debit date for blocked members and calls
 * save on it. cancelButtonActionPerformed only hides the dialog. Because the record sits in a
 * static field, saving always writes into whichever record the latest show call stored.
 */
package Update.GUI;

import Layouts.FormularLayout;
import app.main.MainFrame;
import Tools.fileutil.NumberParser;
import Tools.widgets.DatePicker;
import Update.club.ClubMember;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Diese Klasse implementiert das Fenster zum Bearbeiten der Kundendaten.
 *
 */
public class KundenDatenDialog extends JDialog
{

    /**
     * The record that saveButtonActionPerformed writes into, shared by every instance of this
     * dialog. Before any show call it holds a freshly constructed ClubMember; each show call
     * replaces it with the object it was given.
     */
    static ClubMember customer = new ClubMember();
    
    /**
     * Zeigt das Dialogfenster
     * @param customer das zu bearbeitende Datenobjekt
     */
    public static void show( ClubMember customer )
    {
    	// Stored before the dialog opens because the save handler reads only this static field,
    	// never a parameter, so this assignment decides which object receives the edits.
    	KundenDatenDialog.customer = customer;
        KundenDatenDialog dialog = new KundenDatenDialog( true );
        // With a null record none of the inputs is filled in, and the current-expiry picker keeps
        // its enabled state because the setEnabled call further down sits inside this branch.
        if (KundenDatenDialog.customer != null) {
        	// The numeric ID is shown as plain decimal text, for example 1042 becomes "1042"; the
        	// field is read-only and the save handler never copies it back, so the record's clubId
        	// cannot change here.
        	dialog.idField.setText( Integer.toString(customer.clubId) );
        	dialog.companyField.setText(customer.company);
        	dialog.nameField.setText(customer.lastName);
        	dialog.firstNameField.setText(customer.firstName);
        	dialog.streetField.setText(customer.street);
        	dialog.zipField.setText(customer.zipCode);
        	dialog.countryField.setText(customer.country);
        	dialog.cityField.setText(customer.city);
        	dialog.emailField.setText(customer.email);
        	dialog.remarksArea.setText(customer.remarks);
        	dialog.accountHolderField.setText(customer.accountHolder);
        	dialog.accountNumberField.setText(customer.accountNumber);
        	dialog.bankCodeField.setText(customer.bankCode);
        	dialog.bankNameField.setText(customer.bankName);
        	// Shown with two fraction digits. The save handler parses this text back with
        	// NumberParser.parseDouble, so both sides must accept the same number format.
        	dialog.amountField.setText(NumberParser.formatDecimal(customer.amount, 2));
        	dialog.blockedCheckBox.setSelected(customer.blocked);
        	dialog.registeredField.setDate(customer.registerDate);
        	dialog.currentExpiryField.setDate(customer.expiryDate);
        	dialog.debitDateField.setDate(customer.debitDate);
        	// Both expiry pickers start with the same stored expiryDate, but only the new-expiry
        	// picker is read back at save. Disabling this one keeps the stored date visible and
        	// unchanged while the user edits the new date.
        	dialog.currentExpiryField.setEnabled(false);
        	dialog.newExpiryField.setDate(customer.expiryDate);
        	dialog.serialField.setText(customer.serial);
        	dialog.productField.setText(customer.program);
        }
        // Runs after the constructor has called pack, so the dialog's size is already known; a
        // null reference component centres it on the screen.
        dialog.setLocationRelativeTo( null );
        // The dialog is always modal, so this call blocks until save or cancel hides it or the
        // window is closed, and only then does show return to its caller.
        dialog.setVisible( true );
    }

    public KundenDatenDialog( boolean modal )
    {
        // Owned by the main frame instance and always opened modal, which is what makes show block
        // at setVisible. initComponents runs after this call because it fills and packs the
        // dialog's content pane.
        super( MainFrame.getInstance(), true );
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // Every component is created before any of them is configured or laid out, so the layout
        // code below can refer to any component regardless of the order of the groups.
        customerPanel = new JPanel();
        addressPanel = new JPanel();
        nameLabel = new JLabel();
        firstNameLabel = new JLabel();
        streetLabel = new JLabel();
        zipLabel = new JLabel();
        nameField = new JTextField();
        firstNameField = new JTextField();
        streetField = new JTextField();
        zipField = new JTextField();
        companyLabel = new JLabel();
        companyField = new JTextField();
        cityLabel = new JLabel();
        cityField = new JTextField();
        idLabel = new JLabel();
        idField = new JTextField();
        emailLabel = new JLabel();
        emailField = new JTextField();
        remarksLabel = new JLabel();
        remarksScroll = new JScrollPane();
        remarksArea = new JTextArea();
        countryLabel = new JLabel();
        countryField = new JTextField();
        updatePanel = new JPanel();
        registeredLabel = new JLabel();
        registeredField = new DatePicker();
        currentExpiryLabel = new JLabel();
        currentExpiryField = new DatePicker();
        newExpiryLabel = new JLabel();
        newExpiryField = new DatePicker();
        debitDateLabel = new JLabel();
        debitDateField = new DatePicker();
        serialLabel = new JLabel();
        serialField = new JTextField();
        productLabel = new JLabel();
        productField = new JTextField();
        bankPanel = new JPanel();
        accountHolderLabel = new JLabel();
        accountHolderField = new JTextField();
        accountNumberLabel = new JLabel();
        accountNumberField = new JTextField();
        bankCodeLabel = new JLabel();
        bankCodeField = new JTextField();
        bankNameLabel = new JLabel();
        bankNameField = new JTextField();
        amountLabel = new JLabel();
        amountField = new JTextField();
        spacerLabelA = new JLabel();
        noDebitCheckBox = new JCheckBox();
        spacerLabelB = new JLabel();
        blockedCheckBox = new JCheckBox();
        saveButton = new JButton();
        cancelButton = new JButton();

        // Closing the window with the frame button disposes the dialog without copying anything
        // into the record, whereas the save and cancel handlers only hide it.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Kundendaten bearbeiten");

        customerPanel.setBorder(BorderFactory.createTitledBorder("Kundendaten"));

        addressPanel.setBorder(BorderFactory.createTitledBorder("Adresse"));

        nameLabel.setText("Name");

        firstNameLabel.setText("Vorname");

        streetLabel.setText("Strasse");

        zipLabel.setText("PLZ");

        companyLabel.setText("Firma");

        cityLabel.setText("Ort");

        idLabel.setText("ID");

        // The ID is display-only. show fills it from clubId, and nothing in this class writes it
        // back.
        idField.setEditable(false);

        emailLabel.setText("Email");

        remarksLabel.setText("Bemerkungen");

        // Word-wrapping text area with a single preferred row; its visible height comes from the
        // scroll pane, which the address layout gives a preferred height of 211 and lets grow with
        // the panel.
        remarksArea.setColumns(20);
        remarksArea.setLineWrap(true);
        remarksArea.setRows(1);
        remarksArea.setWrapStyleWord(true);
        remarksScroll.setViewportView(remarksArea);

        countryLabel.setText("Land");

        // Two columns: all labels right-aligned in the first, all inputs left-aligned in the
        // second and stretchable from a preferred width of 195. The zip row is the exception, with
        // a fixed 55-wide zip field followed by the country label and a country field that takes
        // the remaining width.
        GroupLayout addressLayout = new GroupLayout(addressPanel);
        addressPanel.setLayout(addressLayout);
        addressLayout.setHorizontalGroup(
            addressLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, addressLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addressLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(companyLabel)
                    .addComponent(idLabel)
                    .addComponent(nameLabel)
                    .addComponent(firstNameLabel)
                    .addComponent(streetLabel)
                    .addComponent(zipLabel)
                    .addComponent(cityLabel)
                    .addComponent(emailLabel)
                    .addComponent(remarksLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(addressLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(remarksScroll, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                    .addGroup(addressLayout.createSequentialGroup()
                        .addComponent(zipField, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(countryLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(countryField, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE))
                    .addComponent(streetField, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                    .addComponent(firstNameField, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                    .addComponent(nameField, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                    .addComponent(companyField, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                    .addComponent(cityField, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                    .addComponent(emailField, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                    .addComponent(idField, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE))
                .addContainerGap())
        );
        // One row per field, top to bottom in the order ID, company, name, first name, street,
        // zip/country, city, email, remarks. Each row is baseline-aligned with a 19-high field;
        // the remarks row is top-aligned instead, so its label stays at the top while the scroll
        // pane absorbs any extra height.
        addressLayout.setVerticalGroup(
            addressLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(addressLayout.createSequentialGroup()
                .addGroup(addressLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(idField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .addComponent(idLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addressLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(companyField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .addComponent(companyLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addressLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nameLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addressLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(firstNameField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .addComponent(firstNameLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addressLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(streetField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .addComponent(streetLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addressLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(zipField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .addComponent(countryLabel)
                    .addComponent(countryField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .addComponent(zipLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addressLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cityField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cityLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addressLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(emailField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .addComponent(emailLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addressLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(remarksLabel)
                    .addComponent(remarksScroll, GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The update and bank panels use FormularLayout instead of GroupLayout. Their children are
        // added strictly in order as label/input pairs, so the order of the add calls below is
        // also the order in which the rows appear.
        updatePanel.setBorder(BorderFactory.createTitledBorder("Updateinformationen"));

        FormularLayout updateLayout = new FormularLayout();
        updateLayout.setLabelWidth(120);
        updatePanel.setLayout(updateLayout);

        // Labels in both form panels are right-aligned so their text sits next to the input that
        // follows them in the add order.
        registeredLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        registeredLabel.setText("Registriert am");
        updatePanel.add(registeredLabel);

        updatePanel.add(registeredField);

        currentExpiryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        currentExpiryLabel.setText("Ablaufdatum (aktuell)");
        updatePanel.add(currentExpiryLabel);

        updatePanel.add(currentExpiryField);

        newExpiryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        newExpiryLabel.setText("Ablaufdatum (neu)");
        updatePanel.add(newExpiryLabel);

        updatePanel.add(newExpiryField);

        debitDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        debitDateLabel.setText("Datum Abbuchung");
        updatePanel.add(debitDateLabel);

        updatePanel.add(debitDateField);

        serialLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        serialLabel.setText("Seriennummer");
        updatePanel.add(serialLabel);

        updatePanel.add(serialField);

        productLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        productLabel.setText("Programm");
        updatePanel.add(productLabel);

        // Display-only like the ID: show fills it from program, and the save handler never reads
        // it back.
        productField.setEnabled(false);
        updatePanel.add(productField);

        bankPanel.setBorder(BorderFactory.createTitledBorder("Bankverbindung"));

        FormularLayout bankLayout = new FormularLayout();
        bankLayout.setLabelWidth(110);
        bankPanel.setLayout(bankLayout);

        accountHolderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        accountHolderLabel.setText("Kontoinhaber");
        bankPanel.add(accountHolderLabel);

        bankPanel.add(accountHolderField);

        accountNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        accountNumberLabel.setText("Kontonummer");
        bankPanel.add(accountNumberLabel);

        bankPanel.add(accountNumberField);

        bankCodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        bankCodeLabel.setText("Bankleitzahl");
        bankPanel.add(bankCodeLabel);

        bankPanel.add(bankCodeField);

        bankNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        bankNameLabel.setText("Name der Bank");
        bankPanel.add(bankNameLabel);

        bankPanel.add(bankNameField);

        amountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        amountLabel.setText("Betrag");
        bankPanel.add(amountLabel);

        bankPanel.add(amountField);
        // The empty spacer labels take the label position in front of each of the two check boxes,
        // which have no label of their own, so the label/input pairing stays intact for later
        // rows.
        bankPanel.add(spacerLabelA);

        noDebitCheckBox.setText("nicht Abbuchen");
        noDebitCheckBox.setEnabled(false);
        bankPanel.add(noDebitCheckBox);
        bankPanel.add(spacerLabelB);

        blockedCheckBox.setText("gesperrt");
        bankPanel.add(blockedCheckBox);

        // getResource returns null when the image is not on the classpath under /smp1, and an
        // ImageIcon built from a null URL throws, so both icon files must be present or building
        // the dialog fails.
        saveButton.setIcon(new ImageIcon(getClass().getResource("/smp1/speichern.png"))); // NOI18N
        saveButton.setText("Speichern");
        saveButton.setToolTipText("Änderungen speichern");
        // Non-focusable buttons leave keyboard focus in the text field being edited when they are
        // clicked.
        saveButton.setFocusable(false);
        // Text is centred below the icon, giving the 51-high buttons set in the customer layout.
        saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        saveButton.setVerticalAlignment(SwingConstants.BOTTOM);
        saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Each button gets its own listener object built with a reference to this dialog.
        saveButton.addActionListener(new DialogOkListener(this));

        cancelButton.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png"))); // NOI18N
        cancelButton.setText("Abbrechen");
        cancelButton.setToolTipText("Änderungen speichern");
        cancelButton.setFocusable(false);
        cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cancelButton.setVerticalAlignment(SwingConstants.BOTTOM);
        cancelButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        cancelButton.addActionListener(new DialogCancelListener(this));

        // The address panel keeps its preferred width on the left. The bank and update panels are
        // stacked on the right, sharing one column with a preferred width of 331 that takes any
        // extra width. The save and cancel buttons sit below and are aligned to the right edge.
        GroupLayout customerLayout = new GroupLayout(customerPanel);
        customerPanel.setLayout(customerLayout);
        customerLayout.setHorizontalGroup(
            customerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(customerLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(customerLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, customerLayout.createSequentialGroup()
                        .addComponent(addressPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(customerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(updatePanel, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                            .addComponent(bankPanel, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)))
                    .addGroup(customerLayout.createSequentialGroup()
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        // The address panel spans the full height of the right-hand stack, with the bank panel at
        // its preferred height above the update panel. The update panel starts at 200 and absorbs
        // extra height. The button row follows at a fixed height of 51.
        customerLayout.setVerticalGroup(
            customerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(customerLayout.createSequentialGroup()
                .addGroup(customerLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(addressPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, customerLayout.createSequentialGroup()
                        .addComponent(bankPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(updatePanel, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(customerLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                    .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The content pane holds only customerPanel, which fills it in both directions.
        GroupLayout contentLayout = new GroupLayout(getContentPane());
        getContentPane().setLayout(contentLayout);
        contentLayout.setHorizontalGroup(
            contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(customerPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        contentLayout.setVerticalGroup(
            contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(customerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Must come after every layout is installed, because pack sizes the dialog from their
        // preferred sizes; show then centres the dialog using this size.
        pack();
    }

    /**
     * Übernimmt die Eingaben in das Datenobjekt, speichert es und schließt den Dialog.
     */
    void saveButtonActionPerformed(ActionEvent evt)
    {
        // Copies the inputs back in the same field-to-property pairing that show uses to fill
        // them, so an unedited field writes its original value back unchanged.
        customer.company = companyField.getText();
        customer.lastName = nameField.getText();
        customer.firstName = firstNameField.getText();
        customer.street = streetField.getText();
        customer.zipCode = zipField.getText();
        customer.country = countryField.getText();
        customer.city = cityField.getText();
        customer.email = emailField.getText();
        customer.remarks = remarksArea.getText();
        customer.accountHolder = accountHolderField.getText();
        customer.accountNumber = accountNumberField.getText();
        customer.bankCode = bankCodeField.getText();
        customer.bankName = bankNameField.getText();
        customer.amount = NumberParser.parseDouble(amountField.getText());
        customer.blocked = blockedCheckBox.isSelected();
        // The registration and debit dates come from their own pickers and the expiry date from
        // the new-expiry picker; the disabled current-expiry picker, the ID and the product field
        // are never read, so clubId and program keep their values.
        customer.registerDate = registeredField.getDate();
        customer.expiryDate = newExpiryField.getDate();
        customer.serial = serialField.getText();
        customer.debitDate = debitDateField.getDate();
        // gesperrte Kunden erhalten kein Abbuchungsdatum
        if (customer.blocked) {
            customer.debitDate = null;
        }
        // Saving happens before hiding, so if save throws, the dialog stays open and show does not
        // return.
        customer.save();
        setVisible(false);
    }

    /**
     * Schließt den Dialog ohne zu speichern.
     */
    void cancelButtonActionPerformed(ActionEvent evt)
    {
        // Hiding alone leaves the record untouched, because values reach it only in
        // saveButtonActionPerformed; each show call builds a new dialog, so the discarded edits
        // are not seen again.
        setVisible(false);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Hands a DialogLauncher to the AWT event dispatch thread, where Swing components are
        // meant to be created and shown.
        EventQueue.invokeLater(new DialogLauncher());
    }

    // ------------------------------------------------------------------
    // Instanzattribute
    // ------------------------------------------------------------------

    JTextField accountHolderField;
    /**
     * The package-private inputs are the ones show fills and saveButtonActionPerformed reads back.
     * The private ones are labels, panels, buttons and display-only fields that only this class
     * touches.
     */
    JTextField accountNumberField;
    JTextField amountField;
    JTextField bankCodeField;
    JTextField bankNameField;
    JTextField cityField;
    JCheckBox blockedCheckBox;
    JTextField companyField;
    DatePicker debitDateField;
    private JTextField productField;
    DatePicker registeredField;
    JTextField serialField;
    JTextField emailField;
    JTextField firstNameField;
    private JTextField idField;
    JTextField streetField;
    JTextField nameField;
    DatePicker newExpiryField;
    JTextField zipField;
    JTextArea remarksArea;
    JTextField countryField;
    private JButton cancelButton;
    private JButton saveButton;
    private JLabel accountHolderLabel;
    private JLabel accountNumberLabel;
    private JLabel bankNameLabel;
    private JLabel amountLabel;
    private JPanel bankPanel;
    private JLabel debitDateLabel;
    private DatePicker currentExpiryField;
    private JLabel currentExpiryLabel;
    private JLabel cityLabel;
    private JLabel bankCodeLabel;
    private JPanel addressPanel;
    private JLabel companyLabel;
    private JPanel customerPanel;
    private JLabel emailLabel;
    private JLabel firstNameLabel;
    private JLabel serialLabel;
    private JLabel productLabel;
    private JLabel countryLabel;
    private JLabel idLabel;
    private JLabel nameLabel;
    private JLabel newExpiryLabel;
    private JLabel registeredLabel;
    private JLabel streetLabel;
    private JPanel updatePanel;
    private JLabel zipLabel;
    private JLabel remarksLabel;
    private JScrollPane remarksScroll;
    private JLabel spacerLabelA;
    private JCheckBox noDebitCheckBox;
    private JLabel spacerLabelB;
}
