/*
 * Shows a modal, borderless form for one tyre storage record and keeps that record in a field
 * shared with its listeners. The choosers for customer and vehicle write into the record and call
 * refreshFields to redraw the inputs. The OK listener reads the inputs back and saves, while
 * Cancel only hides the form. The constructor builds the form, loads the record and opens the
 * dialog, and it blocks until one of the buttons hides the dialog.
 */
package app.vehicle;

import Layouts.FormularLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import app.contacts.ContactHelper;
import app.contacts3.Contact;
import app.main.MainFrame;
import app.vehicle.model.TireStorage;
import app.vehicle.model.Vehicle;
import Tools.widgets.DatePicker;

public final class TyreStorageDialog extends JDialog
{
	/**
	 * The record being edited, read and written directly by the listener classes in this package;
	 * after construction it is never null.
	 */
	TireStorage storageRecord;
	
	public TyreStorageDialog(TireStorage record)
	{
		// Passing true makes the dialog modal, with the main frame as its owner.
		super(MainFrame.getInstance(), true);
		// A null argument starts a blank record, so the chooser and save listeners can always
		// dereference storageRecord.
		if(record == null)
			record = new TireStorage();
		
		TyreStorageDialog d = this;
    	d.formPanel = new JPanel();
    	d.titleLabel = new JLabel();
    	d.okButton = new JButton();
    	d.cancelButton = new JButton();
    	d.inputPanel = new JPanel();
    	d.customerLabel = new JLabel();
    	d.customerButton = new JButton();
    	d.vehicleLabel = new JLabel();
    	d.vehicleButton = new JButton();
    	d.storedLabel = new JLabel();
    	d.sizeField = new JTextField();
    	d.sizeLabel = new JLabel();
    	d.countField = new JTextField();
    	d.countLabel = new JLabel();
    	d.locationField = new JTextField();
    	d.locationLabel = new JLabel();
    	d.remarksField = new JTextField();
    	d.storedDate = new DatePicker();
    	d.paidUntilDate = new DatePicker();
    	d.remarksLabel = new JLabel();
    	d.descriptionLabel = new JLabel();
    	d.paidUntilLabel = new JLabel();
    	d.descriptionField = new JTextField();
    	
    	d.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    	d.setModal(true);
    	// Without decorations there is no title bar or close box, so the thick border below frames
    	// the window and OK or Cancel are the way out.
    	d.setUndecorated(true);
    	d.formPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 3));
    	d.titleLabel.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
    	d.titleLabel.setText("Reifen-Einlagerung");
    	d.okButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png"))); // NOI18N
    	d.okButton.setText("OK");
    	// OK and Cancel both hide the dialog rather than dispose it, which lets the caller still
    	// read storageRecord afterwards.
    	d.okButton.addActionListener(new SaveActionListener(d));
    	d.cancelButton.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png"))); // NOI18N
    	d.cancelButton.setText("Abbrechen");
    	d.cancelButton.addActionListener(new CancelActionListener(d));
    	// Each label is added directly before its input, so a new row needs both components added
    	// in that order.
    	d.inputPanel.setLayout(new FormularLayout());
    	d.customerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	d.customerLabel.setText("Kunde");
    	d.inputPanel.add(d.customerLabel);
    	d.customerButton.setText("wählen");
    	// The customer and vehicle are shown as button texts rather than fields; clicking opens a
    	// chooser that updates storageRecord.
    	d.customerButton.addActionListener(new CustomerChooserListener(d));
    	d.inputPanel.add(d.customerButton);
    	d.vehicleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	d.vehicleLabel.setText("Fahrzeug");
    	d.inputPanel.add(d.vehicleLabel);
    	d.vehicleButton.setText("wählen");
    	d.vehicleButton.addActionListener(new VehicleChooserListener(d));
    	d.inputPanel.add(d.vehicleButton);
    	d.descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	d.descriptionLabel.setText("Bezeichnung");
    	d.inputPanel.add(d.descriptionLabel);
    	d.inputPanel.add(d.descriptionField);
    	d.sizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	d.sizeLabel.setText("Größe");
    	d.inputPanel.add(d.sizeLabel);
    	d.inputPanel.add(d.sizeField);
    	d.countLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	d.countLabel.setText("Anzahl");
    	d.inputPanel.add(d.countLabel);
    	d.inputPanel.add(d.countField);
    	d.locationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	d.locationLabel.setText("Lagerort");
    	d.inputPanel.add(d.locationLabel);
    	d.inputPanel.add(d.locationField);
    	d.storedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	d.storedLabel.setText("Eingelagert");
    	d.inputPanel.add(d.storedLabel);
    	d.inputPanel.add(d.storedDate);
    	d.paidUntilLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	d.paidUntilLabel.setText("Bezahlt bis");
    	d.inputPanel.add(d.paidUntilLabel);
    	d.inputPanel.add(d.paidUntilDate);
    	d.remarksLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	d.remarksLabel.setText("Bemerkungen");
    	d.inputPanel.add(d.remarksLabel);
    	d.inputPanel.add(d.remarksField);
    	// The input panel stretches with the dialog from a preferred width of 453, while OK and
    	// Cancel keep fixed widths of 179 and 172. The growable gap between the buttons pushes
    	// Cancel to the right edge.
    	GroupLayout formPanelLayout = new GroupLayout(d.formPanel);
    	d.formPanel.setLayout(formPanelLayout);
    	formPanelLayout.setHorizontalGroup(formPanelLayout
    			.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGroup(
    					formPanelLayout
    							.createSequentialGroup()
    							.addContainerGap()
    							.addGroup(
    									formPanelLayout
    											.createParallelGroup(
    													GroupLayout.Alignment.LEADING)
    											.addComponent(d.inputPanel,
    													GroupLayout.DEFAULT_SIZE,
    													453, Short.MAX_VALUE)
    											.addComponent(d.titleLabel).addGroup(
    													formPanelLayout
    															.createSequentialGroup()
    															.addComponent(
    																	d.okButton,
    																	GroupLayout.PREFERRED_SIZE,
    																	179,
    																	GroupLayout.PREFERRED_SIZE)
    															.addPreferredGap(
    																	LayoutStyle.ComponentPlacement.RELATED,
    																	102, Short.MAX_VALUE)
    															.addComponent(
    																	d.cancelButton,
    																	GroupLayout.PREFERRED_SIZE,
    																	172,
    																	GroupLayout.PREFERRED_SIZE)))
    							.addContainerGap()));
    	// The title and input rows are stacked vertically above the buttons, and only the input
    	// panel grows, from its preferred height of 334.
    	formPanelLayout
    			.setVerticalGroup(formPanelLayout
    					.createParallelGroup(GroupLayout.Alignment.LEADING)
    					.addGroup(
    							formPanelLayout
    									.createSequentialGroup()
    									.addContainerGap()
    									.addComponent(d.titleLabel)
    									.addPreferredGap(
    											LayoutStyle.ComponentPlacement.RELATED)
    									.addComponent(d.inputPanel,
    											GroupLayout.DEFAULT_SIZE, 334,
    											Short.MAX_VALUE)
    									.addPreferredGap(
    											LayoutStyle.ComponentPlacement.RELATED)
    									.addGroup(
    											formPanelLayout
    													.createParallelGroup(
    															GroupLayout.Alignment.BASELINE)
    													.addComponent(
    															d.okButton,
    															GroupLayout.PREFERRED_SIZE,
    															39,
    															GroupLayout.PREFERRED_SIZE)
    													.addComponent(
    															d.cancelButton,
    															GroupLayout.PREFERRED_SIZE,
    															44,
    															GroupLayout.PREFERRED_SIZE))
    									.addContainerGap()));
    	// Linking the buttons' vertical size gives them one common height despite the different
    	// heights given above.
    	formPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {
    			d.cancelButton, d.okButton });
    	// The gaps of 479 and 435 set the content pane's preferred size, and formPanel fills
    	// whatever space it gets.
    	GroupLayout layout = new GroupLayout(getContentPane());
    	d.getContentPane().setLayout(layout);
    	layout.setHorizontalGroup(layout
    			.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGap(0, 479, Short.MAX_VALUE)
    			.addGroup(
    					layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    							.addComponent(d.formPanel,
    									GroupLayout.DEFAULT_SIZE,
    									GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    	layout.setVerticalGroup(layout
    			.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGap(0, 435, Short.MAX_VALUE)
    			.addGroup(
    					layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    							.addComponent(d.formPanel,
    									GroupLayout.DEFAULT_SIZE,
    									GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    	// Packing before setLocationRelativeTo makes the centering use the dialog's final size.
    	pack();
    	
		// The record is assigned only now because refreshFields reads it and every input it writes
		// to must already exist.
		this.storageRecord = record;
		refreshFields();
		
		// A null reference centers the dialog on the screen instead of over the main frame.
		setLocationRelativeTo(null);
		// On a modal dialog this call blocks until OK or Cancel hides it, so the constructor
		// returns only after editing ends.
		setVisible(true);
	}

	/**
	 * Redraws every input from storageRecord, showing "-" for a customer or vehicle the lookup
	 * cannot find. Each field is rewritten, so a chooser calling this replaces anything typed
	 * since the last refresh with the record's values.
	 */
	final void refreshFields()
	{
		Contact kontakt = ContactHelper.getContactById(storageRecord.customerId);
		customerButton.setText(kontakt == null ? "-" : kontakt.toString());
		Vehicle vehicle = Vehicle.findById(storageRecord.vehicleId);
		vehicleButton.setText(vehicle == null ? "-" : vehicle.toString());
		locationField.setText(storageRecord.storageLocation);
		sizeField.setText(storageRecord.size);
		// A blank record has quantity 0, so the count field then shows "0" rather than staying
		// empty.
		countField.setText(String.valueOf(storageRecord.quantity));
		descriptionField.setText(storageRecord.description);
		remarksField.setText(storageRecord.remarks);
		storedDate.setDate(storageRecord.storedDate);
		paidUntilDate.setDate(storageRecord.paidUntil);
	}

    private JButton customerButton;
    private JButton cancelButton;
    private JButton vehicleButton;
    private JButton okButton;
    /**
     * The inputs have package access because SaveActionListener reads them directly.
     */
    DatePicker paidUntilDate;
    DatePicker storedDate;
    JTextField countField;
    JTextField remarksField;
    JTextField descriptionField;
    JTextField sizeField;
    JTextField locationField;
    private JLabel titleLabel;
    private JPanel formPanel;
    private JPanel inputPanel;
    private JLabel countLabel;
    private JLabel remarksLabel;
    private JLabel descriptionLabel;
    private JLabel paidUntilLabel;
    private JLabel storedLabel;
    private JLabel vehicleLabel;
    private JLabel sizeLabel;
    private JLabel customerLabel;
    private JLabel locationLabel;
}
