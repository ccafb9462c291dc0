/*
 * Edits the owner, manufacturer and model of one vehicle inside a settings dialog framework. The
 * constructor builds the fields and fixes the title, onShow sets up labels and catalogs for the
 * current application mode and loads the vehicle, and onConfirm validates and saves. The
 * manufacturer field drives the model field through ManufacturerActionListener, so choosing a
 * manufacturer limits the models to that manufacturer.
 */
package app.vehicle;

import Layouts.FormularLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import Tools.catalog.CatalogField;
import Tools.dialog.SettingsPanelBase;
import Tools.fields.ContactField;
import Tools.messages.Dialogs;
import app.invoice.Settings;
import app.vehicle.model.Vehicle;

public final class VehicleEditPanel extends SettingsPanelBase
{
	private Vehicle vehicle;
	private String title;
	
	public VehicleEditPanel(Vehicle v)
	{
		VehicleEditPanel pan = this;
	    // The contact field at the center holds the vehicle's owner, and the manufacturer and
	    // model rows sit below it.
	    attributePanel = new ContactField();
	    fieldPanel = new JPanel();
	    manufacturerLabel = new JLabel();
	    manufacturerField = new CatalogField();
	    modelLabel = new JLabel();
	    modelField = new CatalogField();
	    
	    pan.setLayout(new BorderLayout());
	    pan.add(attributePanel, BorderLayout.CENTER);
	    fieldPanel.setLayout(new FormularLayout());
	    manufacturerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	    manufacturerLabel.setText("Hersteller");
	    fieldPanel.add(manufacturerLabel);
	    fieldPanel.add(manufacturerField);
	    modelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	    modelLabel.setText("Modell");
	    fieldPanel.add(modelLabel);
	    fieldPanel.add(modelField);
	    pan.add(fieldPanel, BorderLayout.SOUTH);
		
		vehicle = v;
		
		// The title is worded for repair mode or the default mode, and for create or edit
		// depending on whether v is null or not yet saved.
		String s1 = "Fahrzeug";
		if(Settings.isRepair())
			s1 = "Reparatur-Objekt";
		if(v == null || v.id <= 0)
			title = (s1 + " anlegen");
		else
			title = (s1 + " bearbeiten");
	}

	@Override
	protected final void onShow()
	{
		// Rail mode renames the two catalog rows, and repair mode changes the owner prompt to
		// "Besitzer wählen"; other modes keep "Halter wählen".
		String lbl1 = "Halter wählen";
		if(Settings.isRail())
		{
			manufacturerLabel.setText("Fahrzeugtyp");
			modelLabel.setText("Baureihe");
		}
		else if(Settings.isRepair())
		{
			attributePanel.configure("Halter wählen", false, false, true, 0, false);
			lbl1 = "Besitzer wählen";
		}
		
		attributePanel.configure(lbl1, false, false, true, 0, false);
		
		String searchPrompt = "Kfz-Hersteller";
		// Only the first matching mode in this order sets the catalog prompt, so a repair setup
		// uses "Hersteller Reparatur" and any other mode keeps "Kfz-Hersteller".
		if(Settings.isForklift())
			searchPrompt = "Kfz-Hersteller Stapler";
		else if(Settings.isAgricultural())
			searchPrompt = "Kfz-Hersteller Landmaschinen";
		else if(Settings.isRail())
			searchPrompt = "Kfz-Hersteller Schiene";
		else if(Settings.isRepair())
			searchPrompt = "Hersteller Reparatur";
		
		manufacturerField.configure("Hersteller bearbeiten", searchPrompt, 0, 0, "Liste der Hersteller bearbeiten");
		// The listener is kept in a local variable so that it can also be run once directly for a
		// new vehicle.
		ActionListener al = new ManufacturerActionListener(this);
		manufacturerField.addSelectionListener(al);
		
		if(vehicle != null)
		{
			attributePanel.setContactId(vehicle.customerId);
			manufacturerField.setSelectedId(vehicle.manufacturerId);
			modelField.setSelectedId(vehicle.modelId);
		}
		else
		{
			// set up the model list for the initially selected manufacturer
			al.actionPerformed(null);
		}
	}

	@Override
	protected final int getPanelType()
	{
		return 2;
	}

	@Override
	protected final String getDialogTitle()
	{
		return title;
	}

	@Override
	protected final boolean onConfirm()
	{
		// A new vehicle is created only here, on confirm, so getVehicle returns null until the
		// user has confirmed a new entry.
		if(vehicle == null)
			vehicle = new Vehicle();
		
		vehicle.manufacturerId = manufacturerField.getSelectedId();
		vehicle.modelId = modelField.getSelectedId();
		vehicle.customerId = attributePanel.getContactId();
		
		// An id of 0 or below means nothing was picked. Both manufacturer and model are required,
		// and returning false skips the save.
		if((vehicle.manufacturerId <= 0) || (vehicle.modelId <= 0))
		{
			Dialogs.showMessage("Hersteller und Modellbezeichnung müssen angegeben werden.");
			return false;
		}
		else
		{
			vehicle.save();
			return true;
		}		
	}

	private ContactField attributePanel;
    /**
     * These two fields have package access so that ManufacturerActionListener can read the
     * manufacturer and configure the model list.
     */
    CatalogField manufacturerField;
    CatalogField modelField;
    private JLabel manufacturerLabel;
    private JLabel modelLabel;
    private JPanel fieldPanel;

	/**
	 * This returns the saved vehicle after a confirm, including one that was newly created in
	 * onConfirm.
	 */
	public final Vehicle getVehicle()
	{
		return vehicle;
	}
}
