/*
 * Builds a two-tab settings panel for invoicing and moves values between its widgets and two
 * stores, app.invoice.Settings and Control.database.Settings. onShow() loads the stored values
 * into the widgets, and onConfirm() validates the currency and then writes the widgets back, so
 * edits made in between stay in the widgets until confirmation. The copy-folder buttons and the
 * other button handlers act at once instead and do not wait for onConfirm(). Each button is wired
 * in initComponents() to a small listener object built with this panel as owner, and the values
 * shown in the combos and radios depend on onShow() having run after construction.
 */
package app.invoice.ui;

import Layouts.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import Tools.dialog.ConfirmDialog;
import Tools.dialog.SettingsPanelBase;
import Tools.fileutil.FileUtils;
import Tools.fileutil.HtmlBuilder;
import Tools.swing.AppHelper;
import app.invoice.DocumentExport;
import app.invoice.Settings;

/**
 * Einstellungen für die Rechnungsstellung
 * 
 */
public final class InvoiceOptionsPanel extends SettingsPanelBase {
   
    /**
     * Konstruktor. Erzeugt GUI
     */
    public InvoiceOptionsPanel()
    {
        // Builds all widgets with their designer defaults. Stored values are filled in only by
        // onShow().
        initComponents();
    }

    @Override
    protected final String getDialogTitle() {
        return "Faktura-Optionen";
    }

    @Override
    protected final boolean onConfirm() {
        // The currency is handled before anything else, and its boolean result is taken as
        // validity. On false, the method returns before any other setter runs, so no other value
        // from this panel is written and the caller gets false.
        boolean rc = Settings.setCurrency(currencyField.getText());
        if(!rc) {
            AppHelper.showErrorMessage(null, "Währung ungültig");
            return false;
        }
        // The vehicle-data flag is written only when vehicle data is available and not hidden.
        // Otherwise the stored value stays untouched.
        if(Settings.isVehicleDataAvailable() && (! Settings.isVehicleDataHidden())) {
            Settings.setPrintVehicleData(vehicleDataCheckBox.isSelected());
        }
        // The combo index itself is stored as the VAT id. For example, choosing "ermäßigt" stores
        // 2 and "keine MwSt." stores 0. onShow() passes the stored numbers straight back to
        // setSelectedIndex, so reordering the entries changes what every stored id means.
        Settings.setStandardVat(standardVatCombo.getSelectedIndex());
        Settings.setShippingVat(shippingVatCombo.getSelectedIndex());
        // The invoice type is saved as one boolean, true when the net radio is selected. Because
        // both radios share invoiceTypeGroup, false means gross.
        Settings.setNetInvoice(netInvoiceRadio.isSelected());
        // The sort order is likewise a single boolean under sortAlphaNumKey, true for alphanumeric
        // and false for numeric.
        Control.database.Settings.setValue(Control.database.Settings.sortAlphaNumKey, alphanumericRadio.isSelected());
        // These two keys are plain strings repeated in onShow(). Each must match there exactly, or
        // load and save work on different entries.
        Control.database.Settings.setValue("RechnungswesenStatusLeiste", statusBarCheckBox.isSelected());
        Control.database.Settings.setValue("TeilartikelDrucken", partItemsCheckBox.isSelected());
        
        return true;
    }

    @Override
    protected final int getPanelType() {
        return 3;
    }

    @Override
    protected final void onShow() {
        currencyField.setText(Settings.getCurrency());
        
        // This is the same condition as in onConfirm(). When it fails, the vehicle-data box is
        // neither loaded nor saved, and its panel is hidden. No code here calls setVisible(true),
        // so once hidden the panel stays hidden on later calls to onShow() even if the condition
        // becomes true.
        if(Settings.isVehicleDataAvailable() && (! Settings.isVehicleDataHidden())) {
            vehicleDataCheckBox.setSelected(Settings.isPrintVehicleData());
        } else {
            vehicleDataPanel.setVisible(false);
        }
        
        // The stored ids go directly into setSelectedIndex, so they must lie in 0..3 to match the
        // four entries. JComboBox rejects an index outside -1..size-1 with
        // IllegalArgumentException.
        standardVatCombo.setSelectedIndex(Settings.getDefaultVatRateId());
        shippingVatCombo.setSelectedIndex(Settings.getShippingVat());
        // Exactly one radio of each pair is selected explicitly, which overrides whatever
        // selection initComponents() left in place.
        if(Settings.isPriceInputNet()) {
            netInvoiceRadio.setSelected(true);
        } else {
            grossInvoiceRadio.setSelected(true);
        }
        
        // A missing key reads as false, which gives numeric sorting. The part-item and status-bar
        // flags below default to true instead.
        if(Control.database.Settings.getBoolean(Control.database.Settings.sortAlphaNumKey, false)) {
            alphanumericRadio.setSelected(true);
        } else {
            numericRadio.setSelected(true);
        }
        
        // The label mirrors DocumentExport's current output folder, where null means that copying
        // is switched off.
        File dir = DocumentExport.getOutputDir();
        if(dir == null) {
            copyFolderLabel.setText("nicht aktiv");
        } else {
            copyFolderLabel.setText(dir.toString());
        }
        
        partItemsCheckBox.setSelected(Control.database.Settings.getBoolean("TeilartikelDrucken", true));
        
        statusBarCheckBox.setSelected(Control.database.Settings.getBoolean(
                    "RechnungswesenStatusLeiste", true));
    }

    void positionTextsButtonActionPerformed(ActionEvent event) {
        // Opens VatRatesPanel in a ConfirmDialog. The returned boolean is ignored, so no widget of
        // this panel is reloaded afterwards.
        ConfirmDialog.showDialog(new VatRatesPanel());
    }

    void vatRateButtonActionPerformed(ActionEvent event) {
        // Delegates entirely to Settings.editPositionTexts(). No widget of this panel is updated
        // afterwards.
        Settings.editPositionTexts();
    }

    /**
     * Zeigt die Erklärung der Rechnungstypen an
     */
    void helpButtonActionPerformed(ActionEvent event) {
        // The help text is assembled with HtmlBuilder and shown once as an info message. No
        // setting is read or changed.
        HtmlBuilder hb = new HtmlBuilder(3);

        hb.appendHeading("Nettorechnung (Nettopreise als Berechnungsgrundlage)");
        hb.appendLine("Bei der Berechnung der Summe auf einer Rechnung, einem Angebot etc. werden die Nettobeträge\n"
                + "jeder Position auf der Rechnung addiert. Zu dieser Summe wird die MwSt. addiert und so\n"
                + "der Bruttobetrag ermittelt.");

        hb.appendHeading("Bruttorechnung (Bruttopreise als Berechnungsgrundlage)");
        hb.appendLine("Bei der Berechnung der Summe werden zunächst die Bruttobeträge jeder Position addiert.\n"
                + "Von der Brutto-Summe wird dann der MwSt.-Anteil abgezogen, um den Nettobetrag zu erhalten.");
        hb.appendText("(Infolge der Rundung auf 2 Nachkommastellen können die Summen der beiden\n"
                + "Rechnungstypen geringfügig voneinander abweichen.)");

        AppHelper.showInfoMessage("Rechnungstyp", hb.build());
    }

    void wizardButtonActionPerformed(ActionEvent event) {
        // refresh() on the inherited dialog field runs only when showDialog returns true. After a
        // cancelled wizard, the panel keeps the values it was already showing.
        boolean rc = ConfirmDialog.showDialog(new TaxSettingsPanel());
        if (rc) {
            dialog.refresh();
        }
    }

    /**
     * Takes effect at once through DocumentExport, independent of onConfirm(). A cancelled dialog, or a
     * choice that is not an existing directory, changes neither the setting nor the label.
     */
    void targetFolderButtonActionPerformed(ActionEvent event) {
        // The chooser starts at the current output folder, which is null while copying is off.
        File dir = FileUtils.openFileDialog("Ziel-Ordner für Dokumenten-Kopie wählen",
                DocumentExport.getOutputDir(), true);
        if (dir != null && dir.isDirectory()) {
            DocumentExport.setOutputDir(dir);
            copyFolderLabel.setText(String.valueOf(dir));
        }
    }

    /**
     * Turns copying off at once by storing null, which onShow() also shows as "nicht aktiv".
     */
    void deactivateButtonActionPerformed(ActionEvent event) {
        copyFolderLabel.setText("nicht aktiv");
        DocumentExport.setOutputDir(null);
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        // The two ButtonGroups make each radio pair mutually exclusive: invoiceTypeGroup covers
        // net and gross, and sortOrderGroup covers numeric and alphanumeric.
        invoiceTypeGroup = new ButtonGroup();
        sortOrderGroup = new ButtonGroup();
        tabbedPane = new JTabbedPane();
        vatPanel = new JPanel();
        standardVatLabel = new JLabel();
        positionTextsButton = new JButton();
        positionTextsLabel = new JLabel();
        vatRateButton = new JButton();
        invoiceTypeLabel = new JLabel();
        currencyField = new JTextField();
        vatRatesLabel = new JLabel();
        standardVatCombo = new JComboBox<>();
        currencyLabel = new JLabel();
        grossInvoiceRadio = new JRadioButton();
        netInvoiceRadio = new JRadioButton();
        helpButton = new JButton();
        shippingLabel = new JLabel();
        shippingVatCombo = new JComboBox<>();
        wizardButton = new JButton();
        displayPanel = new JPanel();
        sortPanel = new JPanel();
        numericRadio = new JRadioButton();
        alphanumericRadio = new JRadioButton();
        sortNoteLabel = new JLabel();
        printPanel = new JPanel();
        copyLabel = new JLabel();
        targetFolderButton = new JButton();
        copyFolderLabel = new JLabel();
        deactivateButton = new JButton();
        partItemsCheckBox = new JCheckBox();
        vehicleDataPanel = new JPanel();
        vehicleDataCheckBox = new JCheckBox();
        statusBarCheckBox = new JCheckBox();

        setLayout(new BorderLayout());

        // Font style 1 is Font.BOLD. The italic labels further down use 2, which is Font.ITALIC.
        tabbedPane.setFont(new Font("Tahoma", 1, 12)); // NOI18N

        vatPanel.setLayout(new AbsoluteLayout());

        standardVatLabel.setText("Standard-MwSt.-Satz");
        // AbsoluteConstraints take x, y, width and height in pixels. A value of -1 keeps the
        // component's preferred size in that dimension.
        vatPanel.add(standardVatLabel, new AbsoluteConstraints(20, 120, -1, 20));

        positionTextsButton.setIcon(new ImageIcon(getClass().getResource("/smp1/einstellungen.png"))); // NOI18N
        positionTextsButton.setText("Anpassen");
        positionTextsButton.addActionListener(new PositionTextsButtonListener(this));
        vatPanel.add(positionTextsButton, new AbsoluteConstraints(150, 70, -1, 30));

        positionTextsLabel.setText("Auswahl und Reihenfolge der Positionstexte im Druck");
        vatPanel.add(positionTextsLabel, new AbsoluteConstraints(20, 20, -1, -1));

        vatRateButton.setIcon(new ImageIcon(getClass().getResource("/smp1/einstellungen.png"))); // NOI18N
        vatRateButton.setText("Anpassen");
        vatRateButton.addActionListener(new VatRateButtonListener(this));
        vatPanel.add(vatRateButton, new AbsoluteConstraints(320, 10, -1, 30));

        invoiceTypeLabel.setText("Rechnungstyp (Berechnung der Summen)");
        vatPanel.add(invoiceTypeLabel, new AbsoluteConstraints(20, 210, -1, 20));
        // currencyField has a fixed width of 100 pixels and its preferred height. Its text is
        // checked only when onConfirm() passes it to Settings.setCurrency.
        vatPanel.add(currencyField, new AbsoluteConstraints(150, 160, 100, -1));

        vatRatesLabel.setText("Höhe der MwSt.-Sätze");
        vatPanel.add(vatRatesLabel, new AbsoluteConstraints(20, 80, -1, -1));

        // Same four entries as shippingVatCombo. The position of each entry is the number onConfirm()
        // stores.
        standardVatCombo.setModel(new DefaultComboBoxModel<>(new String[]{"keine MwSt.", "normal", "ermäßigt", "zusätzlich"}));
        vatPanel.add(standardVatCombo, new AbsoluteConstraints(150, 120, 100, -1));

        currencyLabel.setText("Währungs-Bezeichnung");
        vatPanel.add(currencyLabel, new AbsoluteConstraints(20, 160, -1, 20));

        invoiceTypeGroup.add(grossInvoiceRadio);
        grossInvoiceRadio.setText("Bruttorechnung");
        vatPanel.add(grossInvoiceRadio, new AbsoluteConstraints(290, 240, -1, -1));

        invoiceTypeGroup.add(netInvoiceRadio);
        // These initial selections are only defaults; onShow() replaces them with the stored
        // choices.
        netInvoiceRadio.setSelected(true);
        netInvoiceRadio.setText("Nettorechnung");
        vatPanel.add(netInvoiceRadio, new AbsoluteConstraints(290, 210, -1, -1));

        helpButton.setIcon(new ImageIcon(getClass().getResource("/smp1/fragezeichen.png"))); // NOI18N
        helpButton.setText("Was bewirkt der Rechnungstyp?");
        helpButton.addActionListener(new HelpButtonListener(this));
        vatPanel.add(helpButton, new AbsoluteConstraints(20, 230, 220, 30));

        shippingLabel.setText("für Versandkosten");
        vatPanel.add(shippingLabel, new AbsoluteConstraints(280, 120, -1, 20));

        // Because both combos store their selected index as a VAT id, the entries here must stay
        // identical in text and order to those of standardVatCombo.
        shippingVatCombo.setModel(new DefaultComboBoxModel<>(new String[]{"keine MwSt.", "normal", "ermäßigt", "zusätzlich"}));
        shippingVatCombo.setToolTipText("Dieser MwSt.-Satz wird für Versandkosten voreingestellt und beim Import von ebay- und amazon-Verkäufen verwendet.");
        vatPanel.add(shippingVatCombo, new AbsoluteConstraints(380, 120, 100, -1));

        wizardButton.setIcon(new ImageIcon(getClass().getResource("/smp1/einstellungen.png"))); // NOI18N
        wizardButton.setText("Einrichtungs-Assistent");
        wizardButton.addActionListener(new WizardButtonListener(this));
        vatPanel.add(wizardButton, new AbsoluteConstraints(10, 320, 330, 40));

        tabbedPane.addTab("Steuersätze, Berechnung, Währung", vatPanel);

        displayPanel.setLayout(new AbsoluteLayout());

        sortPanel.setBorder(BorderFactory.createTitledBorder(null, "Sortierung der Rechnungs-Nr.", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 12))); // NOI18N
        sortPanel.setLayout(new VerticalLayout());

        sortOrderGroup.add(numericRadio);
        numericRadio.setSelected(true);
        numericRadio.setText("numerisch (enthaltene Buchstaben / Sonderzeichen werden bei der Sortierung nicht berücksichtigt)");
        sortPanel.add(numericRadio);

        sortOrderGroup.add(alphanumericRadio);
        alphanumericRadio.setText("alphanumerisch");
        sortPanel.add(alphanumericRadio);

        sortNoteLabel.setFont(new Font("Tahoma", 2, 11)); // NOI18N
        sortNoteLabel.setText("(Tabelle muss aktualisiert werden, damit die geänderte Sortierreihenfolge angewendet wird)");
        sortPanel.add(sortNoteLabel);

        displayPanel.add(sortPanel, new AbsoluteConstraints(10, 50, 570, -1));

        printPanel.setBorder(BorderFactory.createTitledBorder(null, "Druck Rechnungswesen", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 12))); // NOI18N
        printPanel.setLayout(new AbsoluteLayout());

        copyLabel.setText("Bei Druck / E-Mailversand eine Kopie des Dokuments anlegen");
        printPanel.add(copyLabel, new AbsoluteConstraints(10, 20, -1, 20));

        targetFolderButton.setText("Ziel-Ordner wählen");
        targetFolderButton.addActionListener(new TargetFolderButtonListener(this));
        printPanel.add(targetFolderButton, new AbsoluteConstraints(10, 60, 150, 30));

        copyFolderLabel.setFont(new Font("Tahoma", 2, 11)); // NOI18N
        // This is placeholder text until onShow() sets either the folder path or the same "nicht
        // aktiv" text. The label is 530 pixels wide so that long paths have room.
        copyFolderLabel.setText("nicht aktiv");
        printPanel.add(copyFolderLabel, new AbsoluteConstraints(10, 40, 530, -1));

        deactivateButton.setText("Deaktivieren");
        deactivateButton.addActionListener(new DeactivateButtonListener(this));
        printPanel.add(deactivateButton, new AbsoluteConstraints(170, 60, 110, 30));

        partItemsCheckBox.setText("bei Artikelgruppierungen auch die einzelnen Teil-Artikel drucken");
        printPanel.add(partItemsCheckBox, new AbsoluteConstraints(20, 120, -1, -1));

        displayPanel.add(printPanel, new AbsoluteConstraints(10, 160, 570, 150));

        vehicleDataPanel.setBorder(BorderFactory.createTitledBorder(null, "Druck der Kfz-Daten", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 12))); // NOI18N
        vehicleDataPanel.setLayout(new AbsoluteLayout());

        // The HTML text lets the check box label wrap onto two lines. The &lt; and &gt; entities
        // make the placeholder's angle brackets display literally instead of being read as tags.
        vehicleDataCheckBox.setText("<html>Druck: Kfz-Daten in Rechnungstabelle einfügen<br>(alternativ kann der frei platzierbare Platzhalter &lt;&lt;Kfz-Daten&gt;&gt; verwendet werden)</html>");
        vehicleDataCheckBox.setFocusable(false);
        vehicleDataPanel.add(vehicleDataCheckBox, new AbsoluteConstraints(10, 30, -1, -1));

        // vehicleDataPanel is placed last, at y 330. When onShow() hides it, the boxes above keep
        // their absolute positions and the space below simply stays empty.
        displayPanel.add(vehicleDataPanel, new AbsoluteConstraints(10, 330, 570, 80));

        statusBarCheckBox.setText("Statusleiste mit Summen anzeigen (erfordert Neustart)");
        // statusBarCheckBox sits directly on displayPanel above the sort box, not inside a titled
        // panel. Its value takes effect only after a restart, as its text says.
        displayPanel.add(statusBarCheckBox, new AbsoluteConstraints(20, 13, -1, 30));

        tabbedPane.addTab("Darstellung, Druck", displayPanel);

        add(tabbedPane, BorderLayout.CENTER);
    }//GEN-END:initComponents

    //GEN-BEGIN:variables
    private ButtonGroup invoiceTypeGroup;
    private JButton deactivateButton;
    private JButton targetFolderButton;
    private JButton wizardButton;
    private JButton helpButton;
    private JButton positionTextsButton;
    private JButton vatRateButton;
    private ButtonGroup sortOrderGroup;
    /**
     * These raw JComboBox fields hold the String models set in initComponents(). Only their
     * selected index is ever read or written.
     */
    private JComboBox standardVatCombo;
    private JComboBox shippingVatCombo;
    private JCheckBox partItemsCheckBox;
    private JCheckBox statusBarCheckBox;
    private JCheckBox vehicleDataCheckBox;
    private JTextField currencyField;
    private JLabel sortNoteLabel;
    private JLabel positionTextsLabel;
    private JLabel invoiceTypeLabel;
    private JLabel vatRatesLabel;
    private JLabel currencyLabel;
    private JLabel copyLabel;
    private JPanel vatPanel;
    private JPanel printPanel;
    private JPanel displayPanel;
    private JPanel sortPanel;
    private JTabbedPane tabbedPane;
    /**
     * Unlike the other widget fields, copyFolderLabel has package access, so other classes in
     * app.invoice.ui can reach it directly.
     */
    JLabel copyFolderLabel;
    private JLabel standardVatLabel;
    private JLabel shippingLabel;
    private JPanel vehicleDataPanel;
    private JRadioButton grossInvoiceRadio;
    private JRadioButton netInvoiceRadio;
    private JRadioButton alphanumericRadio;
    private JRadioButton numericRadio;
    //GEN-END:variables

}
