/*
 * Collects contact and payment details in a settings dialog and submits them, either as an
 * update-club signup or as bookings for service offers, depending on the constructor's mode flag.
 * initComponents builds the whole form once. onShow then adapts it to the mode by setting the
 * price text and removing either the terms row or the notes area. onConfirm checks the input,
 * copies it into a new ClubMember and submits it. The country box and the three payment radios all
 * call updateBankFields, which enables the bank panel only for a debit payment with the first
 * country entry selected.
 */
package Update.GUI;

import java.util.Iterator;

import Tools.messages.Dialogs;
import Tools.dialog.SettingsPanelBase;
import Tools.fileutil.CommandButtonFactory;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;
import Update.club.ClubMember;
import Update.manager.UpdateManager;

public final class SignupPanel extends SettingsPanelBase
{ 	
	/**
	 * Keeps the debit, transfer and PayPal radios mutually exclusive, so once debit is preselected
	 * exactly one payment method stays selected.
	 */
	private javax.swing.ButtonGroup paymentGroup = new javax.swing.ButtonGroup();     
    
    private javax.swing.JButton termsButton;
    private javax.swing.JComboBox countryBox;
    private javax.swing.JCheckBox termsCheckBox;
    private javax.swing.JTextArea  notesArea;
    private javax.swing.JTextField bankField;
    private javax.swing.JTextField blzField;
    private javax.swing.JTextField emailField;
    private javax.swing.JTextField companyField;
    private javax.swing.JTextField accountHolderField;
    private javax.swing.JTextField accountNumberField;
    private javax.swing.JTextField lastNameField;
    private javax.swing.JTextField cityField;
    private javax.swing.JTextField zipField;
    private javax.swing.JTextField streetField;
    private javax.swing.JTextField firstNameField;
    
    private org.jdesktop.swingx.JXTitledPanel contactPanel;
    private org.jdesktop.swingx.JXTitledPanel bankPanel;
    private javax.swing.JLabel bankHintLabel;
    private javax.swing.JLabel priceLabel;
    private javax.swing.JLabel bankSpacerLabel;
    private javax.swing.JLabel bankLabel;
    private javax.swing.JLabel blzLabel;
    private javax.swing.JLabel emailLabel;
    private javax.swing.JLabel companyLabel;
    private javax.swing.JLabel accountHolderLabel;
    private javax.swing.JLabel accountNumberLabel;
    private javax.swing.JLabel countryLabel;
    private javax.swing.JLabel lastNameLabel;
    private javax.swing.JLabel cityLabel;
    private javax.swing.JLabel zipLabel;
    private javax.swing.JLabel streetLabel;
    private javax.swing.JLabel firstNameLabel;
    
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel sidePanel;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JPanel termsPanel;
    private org.jdesktop.swingx.JXTitledPanel paymentPanel;
    
    private javax.swing.JRadioButton debitRadio;
    private javax.swing.JRadioButton payPalRadio;
    private javax.swing.JRadioButton transferRadio;
    
    private javax.swing.JScrollPane   notesScroll; 

    /**
     * Amount shown in the price label, formatted with two decimals in onShow.
     */
    private java.math.BigDecimal price;
    /**
     * True for an update-club signup, false for booking service offers. It is fixed by the
     * constructor and read by the title, onShow and onConfirm.
     */
    private boolean   updateClubMode;
    /**
     * Raw list of service IDs, each cast to Integer in onConfirm, so it must hold only Integer
     * elements. It is only consulted outside update-club mode, and null or empty leads to the
     * failure message.
     */
    private java.util.ArrayList serviceIds;

	/**
	 * initComponents only builds widgets and reads none of the three values, so assigning them
	 * afterwards is fine; they are first used when the dialog is shown or confirmed.
	 */
	public SignupPanel(boolean updateMode, java.math.BigDecimal priceIn, java.util.ArrayList serviceIdsArr)
	{ 
		initComponents();
		
		price = priceIn;
		updateClubMode = updateMode;
		serviceIds = serviceIdsArr;
	}
	//--------------------------------------------------------------------//
	
	@Override
	protected String getDialogTitle() 
	{ 
		if(updateClubMode) return "Anmeldung Updateclub";
		else               return "Service-Angebot buchen";   
	}
	//--------------------------------------------------------------------//
	
	@Override
	protected int getPanelType() { return 3; }
	//--------------------------------------------------------------------//
	
	@Override
	protected boolean onConfirm()
	{
		// Acceptance of the terms is only demanded in update-club mode, the only mode in which
		// onShow keeps the terms row. Without it, onConfirm returns false before any member is
		// built.
		if(updateClubMode && !termsCheckBox.isSelected())
		{
			Dialogs.showWarning("Bitte besätigen Sie, dass Sie mit den Bedingungen einverstanden sind,\n" +
							   "indem Sie den Haken setzen.");
			return false;
		}
		
		// A fresh member is built on every confirmation, so nothing from an earlier failed attempt
		// is carried over.
		ClubMember customer = new ClubMember();
		
		// 0 = debit, 1 = bank transfer, 2 = PayPal
		if(transferRadio.isSelected())     customer.noDebit = 1;
		else if(payPalRadio.isSelected())  customer.noDebit = 2;
		
		// Bank details are copied only when neither transfer nor PayPal set another code. For
		// those two methods the bank fields are ignored even if they were filled in before the
		// panel was disabled.
		if(customer.noDebit == 0)
		{
			customer.accountHolder = accountHolderField.getText();
			customer.bankName 	   = bankField.getText();
			customer.bankCode 	   = blzField.getText();
			customer.accountNumber = accountNumberField.getText();
		}		
		customer.email      = emailField.getText();
		customer.company    = companyField.getText();
		// The country is stored as the displayed German name from the combo box model, not as its
		// index.
		customer.country 	= (String)countryBox.getSelectedItem();
		customer.lastName   = lastNameField.getText();
		customer.city 		= cityField.getText();
		customer.zipCode 	= zipField.getText();
		customer.street 	= streetField.getText();
		customer.firstName  = firstNameField.getText();
			
		// The completeness check is left to ClubMember. Returning false here leaves startEmail
		// unset and nothing submitted.
		if(!customer.isValid()) 
		{
			Dialogs.showError("Bitte füllen Sie die Anmeldedaten vollständig aus.");
			return false;
		}
		// Holds the outcome of the submission. It stays false if no submission runs at all, which
		// the failure check below relies on.
		boolean startEmail = false;
				
		if(updateClubMode) 
		{
			startEmail = customer.sendUpdateClub();
		}	
		else if(serviceIds != null)
		{
			// Remarks are only taken in booking mode, matching onShow, which removes the notes
			// area in update-club mode.
			customer.remarks = notesArea.getText();
			
			// The same member object is submitted once per service ID, with only serviceId
			// changing. For IDs [5, 7], it registers with 5; if that succeeds, it overwrites
			// serviceId with 7 and registers again. The loop stops at the first failed
			// registration, and earlier successful registrations are not rolled back.
			for(Iterator it = serviceIds.iterator(); it.hasNext(); )
			{
				customer.serviceId = (Integer)it.next();				
				startEmail = customer.registerService();
				if(startEmail == false) break;
			}
		}		
		// Also reached in booking mode when serviceIds is null or empty, because no registration
		// ran and startEmail is still false.
		if(startEmail == false)
		{
			Dialogs.showError("Die Anmeldung ist fehlgeschlagen.");
			return false;
		}
		StringBuilder infoStr = new StringBuilder("Die Anmeldung war erfolgreich.");
		
		// The contact promise is added only for service bookings. For example, a booking shows two
		// lines, while a club signup shows only the success sentence.
		if(!updateClubMode) infoStr.append("\nWir kontaktieren Sie in Kürze.");
		
		AppHelper.showInfoMessage(null, infoStr.toString());
		
		return true;
	}
	//--------------------------------------------------------------------//
	
	@Override
	protected void onShow()
	{	
		// Hides the notes area in update-club mode. The removals below additionally take the
		// unused component out of bottomPanel so it no longer takes part in the layout.
		notesScroll.setVisible(!updateClubMode);
		
		// The price is formatted with two decimal places and followed by the currency word. The
		// label then adds a per-year or plus-VAT wording depending on the mode.
		String priceStr = NumberParser.formatDecimal(price, 2)+" Euro"; 
		
		if(updateClubMode)
		{
			priceLabel.setText("Jahresbeitrag: "+priceStr);
			// Update-club mode keeps the terms row and drops the notes area.
			bottomPanel.remove(notesScroll);
		}
		else
		{
			priceLabel.setText("Kosten: "+priceStr+" zzgl. MwSt.");
			// Booking mode drops the terms row, which is consistent with onConfirm not checking
			// the terms checkbox outside update-club mode.
			bottomPanel.remove(termsPanel);
		}
	}
	//--------------------------------------------------------------------//
	
	final void updateBankFields()
	{
		boolean enabled = true;
		
		// Index 0 is "Deutschland" in the model set up in initComponents, so that entry must stay
		// first. Example: choosing "Österreich" (index 1) disables the bank panel and, if debit
		// was chosen, moves the selection to transfer. Choosing "Deutschland" with PayPal selected
		// still disables it, because debit is not selected.
		if(countryBox.getSelectedIndex() > 0)  // not Germany
		{ 
			enabled = false;
			// Switching the radio here does not fire its action listener, so the panel state is
			// settled entirely by this call.
			if(debitRadio.isSelected()) transferRadio.setSelected(true);
		}
		else if(!debitRadio.isSelected()) enabled = false;
		
		// disable bank fields if a country outside Germany
		// was selected or paying by other means
		
		CommandButtonFactory.setContainerEnabled(bankPanel, enabled);		
	}
	//--------------------------------------------------------------------//
	
    private void initComponents() 
    {        
        setLayout(new java.awt.BorderLayout());
        mainPanel    = new javax.swing.JPanel();
        contactPanel = new org.jdesktop.swingx.JXTitledPanel();
        companyLabel = new javax.swing.JLabel();
        companyField = new javax.swing.JTextField();
        firstNameLabel = new javax.swing.JLabel();
        firstNameField = new javax.swing.JTextField();
        lastNameLabel  = new javax.swing.JLabel();
        lastNameField  = new  javax.swing.JTextField();
        emailLabel     = new javax.swing.JLabel();
        emailField     = new javax.swing.JTextField();
        streetLabel  = new javax.swing.JLabel();
        streetField  = new javax.swing.JTextField();
        zipLabel     = new javax.swing.JLabel();
        zipField     = new javax.swing.JTextField();
        cityLabel    = new javax.swing.JLabel();
        cityField    = new javax.swing.JTextField();
        countryLabel = new javax.swing.JLabel();
        countryBox   = new javax.swing.JComboBox();
        sidePanel   = new javax.swing.JPanel();
        paymentPanel = new org.jdesktop.swingx.JXTitledPanel();
        priceLabel   = new javax.swing.JLabel();  
        debitRadio = new javax.swing.JRadioButton();
        transferRadio = new javax.swing.JRadioButton();
        payPalRadio = new javax.swing.JRadioButton();
        bankPanel = new org.jdesktop.swingx.JXTitledPanel();
        accountHolderLabel  = new javax.swing.JLabel();
        accountHolderField  = new javax.swing.JTextField();
        bankSpacerLabel     = new javax.swing.JLabel();
        bankHintLabel       = new javax.swing.JLabel();
        accountNumberLabel  = new javax.swing.JLabel();
        accountNumberField  = new javax.swing.JTextField();
        blzLabel 		  = new javax.swing.JLabel();
        blzField 		  = new javax.swing.JTextField();
        bankLabel  		  = new javax.swing.JLabel();
        bankField  		  = new javax.swing.JTextField();
        bottomPanel  = new javax.swing.JPanel();
        termsPanel   = new javax.swing.JPanel();
        termsCheckBox = new javax.swing.JCheckBox();
        termsButton = new javax.swing.JButton();
        notesScroll = new javax.swing.JScrollPane();
        notesArea = new javax.swing.JTextArea();

        // Two equal columns: contact details on the left, payment and bank details on the right.
        mainPanel.setLayout(new java.awt.GridLayout(1, 2));

        contactPanel.setTitle("Kontakt-Daten");
        
        // FormularLayout takes its children in label-then-field pairs, so each label must be added
        // directly before its field.
        Layouts.FormularLayout formLayout = new Layouts.FormularLayout();
        formLayout.setLabelWidth(60);
        formLayout.setRowHeight(22);        
        contactPanel.getContentContainer().setLayout(formLayout);

        companyLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        companyLabel.setText("Firma");
        contactPanel.getContentContainer().add(companyLabel);
        contactPanel.getContentContainer().add(companyField);

        firstNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        firstNameLabel.setText("Vorname");
        contactPanel.getContentContainer().add(firstNameLabel);
        contactPanel.getContentContainer().add(firstNameField);

        lastNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lastNameLabel.setText("Name");
        contactPanel.getContentContainer().add(lastNameLabel);
        contactPanel.getContentContainer().add(lastNameField);

        emailLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        emailLabel.setText("e-mail");
        contactPanel.getContentContainer().add(emailLabel);
        contactPanel.getContentContainer().add(emailField);

        streetLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        streetLabel.setText("Straße");
        contactPanel.getContentContainer().add(streetLabel);
        contactPanel.getContentContainer().add(streetField);

        zipLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        zipLabel.setText("PLZ ");
        contactPanel.getContentContainer().add(zipLabel);
        contactPanel.getContentContainer().add(zipField);

        cityLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        cityLabel.setText("Ort");
        contactPanel.getContentContainer().add(cityLabel);
        contactPanel.getContentContainer().add(cityField);

        countryLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        countryLabel.setText("Land");
        contactPanel.getContentContainer().add(countryLabel);

        // The order of entries matters: updateBankFields treats index 0 as Germany and every other
        // index as abroad.
        countryBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Deutschland", "Österreich", "Schweiz", "Niederlande", "Belgien", "Luxemburg", "Dänemark", "Anderes Land" }));
        countryBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateBankFields();
            }
        });
        contactPanel.getContentContainer().add(countryBox);
       
        mainPanel.add(contactPanel);

        sidePanel.setLayout(new Layouts.VerticalLayout());

        paymentPanel.setTitle("Zahlungsart");

        Layouts.VerticalLayout sideLayout = new Layouts.VerticalLayout();
        sideLayout.setGap(5);
        paymentPanel.getContentContainer().setLayout(sideLayout);
        
        priceLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        priceLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        priceLabel.setText("Jahresbeitrag");
        paymentPanel.getContentContainer().add(priceLabel);
        
        paymentGroup.add(debitRadio);
        // Debit is preselected together with the first country, so the bank panel starts out
        // enabled, matching what updateBankFields would compute.
        debitRadio.setSelected(true);
        debitRadio.setText("Lastschrift (nur Deutschland)");
        // Each radio triggers a recomputation, so choosing transfer or PayPal disables the bank
        // panel and choosing debit re-enables it only if the first country is selected.
        debitRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateBankFields();
            }
        });        
        paymentPanel.getContentContainer().add(debitRadio);

        paymentGroup.add(transferRadio);
        transferRadio.setText("Überweisung");
        transferRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateBankFields();
            }
        });
        paymentPanel.getContentContainer().add(transferRadio);

        paymentGroup.add(payPalRadio);
        payPalRadio.setText("PayPal");
        payPalRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateBankFields();
            }
        });
        paymentPanel.getContentContainer().add(payPalRadio);

        sidePanel.add(paymentPanel);

        bankPanel.setTitle("Bankverbindung (für Lastschrift)");

        Layouts.FormularLayout sideLayout2 = new Layouts.FormularLayout();
        sideLayout2.setRowHeight(22);
        bankPanel.getContentContainer().setLayout(sideLayout2);

        accountHolderLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        accountHolderLabel.setText("Konto-Inhaber");
        bankPanel.getContentContainer().add(accountHolderLabel);
        bankPanel.getContentContainer().add(accountHolderField);

        // An empty label occupies the label column, so the "(falls abweichend)" hint lines up
        // under the account-holder field rather than next to it.
        bankSpacerLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        bankPanel.getContentContainer().add(bankSpacerLabel);

        bankHintLabel.setFont(new java.awt.Font("Tahoma", 2, 11));
        bankHintLabel.setText("(falls abweichend)");
        bankHintLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        bankPanel.getContentContainer().add(bankHintLabel);

        accountNumberLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        accountNumberLabel.setText("Konto-Nr.");
        bankPanel.getContentContainer().add(accountNumberLabel);
        bankPanel.getContentContainer().add(accountNumberField);
        
        blzLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        blzLabel.setText("BLZ");
        bankPanel.getContentContainer().add(blzLabel);        
        bankPanel.getContentContainer().add(blzField);

        bankLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        bankLabel.setText("Bank");
        bankPanel.getContentContainer().add(bankLabel);
        bankPanel.getContentContainer().add(bankField);

        sidePanel.add(bankPanel);

        mainPanel.add(sidePanel);

        // The form sits at the top of the panel, and the bottom panel with the terms row or notes
        // takes the remaining centre space.
        add(mainPanel, java.awt.BorderLayout.PAGE_START);

        termsCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14));
        termsCheckBox.setText("Ich akzeptiere die");
        termsCheckBox.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        termsCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        termsCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            }
        });
        
        termsButton.setFont(new java.awt.Font("Tahoma", 1, 14));
        // The icon is loaded from the classpath. If the resource is missing, getResource returns
        // null and the ImageIcon constructor throws, so building the panel fails.
        termsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/suchen.png")));
        termsButton.setText("Vertragsbedingungen");
        termsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	// The terms text is fetched anew on every click rather than cached, and is shown
            	// with a fixed title in a confirm dialog.
            	Tools.dialog.MessageContent dlgContent = new Tools.dialog.MessageContent("Bedingungen Updateclub", 
            																	  UpdateManager.fetchTerms(), 
            																	  null, null);           	
            	Tools.dialog.ConfirmDialog.showDialog(dlgContent);
            }
        });
        
        // Places the checkbox and the terms button side by side on a shared baseline, with fixed
        // left and middle gaps and a stretchable right gap.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(termsPanel);
        termsPanel.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(42, 42, 42)
                .addComponent(termsCheckBox)
                .addGap(18, 18, 18)
                .addComponent(termsButton)
                .addContainerGap(89, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(termsCheckBox)
                    .addComponent(termsButton))
                .addContainerGap(24, Short.MAX_VALUE))
        );

        // Both the terms row and the notes area are added unconditionally. onShow removes the one
        // that the current mode does not use.
        bottomPanel.add(termsPanel);

        notesScroll.setBorder(javax.swing.BorderFactory.createTitledBorder("Termin-Wünsche und Anmerkungen"));
        // Gives the notes area a fixed preferred size, so in booking mode it claims a visible
        // block of the bottom panel.
        notesScroll.setPreferredSize(new java.awt.Dimension(500, 121));

        notesArea.setColumns(20);
        // Word-wise wrapping keeps long remarks inside the visible width, so the scroll pane only
        // needs to scroll vertically.
        notesArea.setLineWrap(true);
        notesArea.setRows(5);
        notesArea.setWrapStyleWord(true);
        notesScroll.setViewportView(notesArea);

        bottomPanel.add(notesScroll);

        add(bottomPanel, java.awt.BorderLayout.CENTER);
    }  
}
