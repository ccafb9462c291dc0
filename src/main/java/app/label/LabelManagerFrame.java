package app.label;

import Control.Main;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import Tools.view.panels.PanelContainer;
import app.contacts3.Contact;
import app.main.ModuleFrame;
import Control.database.Settings;

public class LabelManagerFrame extends ModuleFrame
{
	private JMenuBar menuBar;
	private PanelContainer contentPanel;
	JCheckBoxMenuItem autoSenderItem;
	private Template dataSource;
	private JMenu optionsMenu;
	private LabelController fakturaLink; // Schnittstelle zum Fakturamodul
	/**
	 * Maps article id to the number of labels; null until addCounts first adds something.
	 */
	private HashMap labelCounts;

	
	public LabelManagerFrame()
	{
		contentPanel = new PanelContainer();
		// Etiketten Panel: die Datenquelle muss bestehen, bevor Kontakte übergeben werden
		LabelPanel etiketPan = new LabelPanel();
		contentPanel.addPanel(etiketPan);
		dataSource = etiketPan.getTemplate();
		menuBar = new JMenuBar();
		optionsMenu = new JMenu();
		autoSenderItem = new JCheckBoxMenuItem();

		getContentPane().add(contentPanel, BorderLayout.CENTER);
		optionsMenu.setText("Optionen");
		optionsMenu.setFont(new Font("Tahoma", Font.BOLD, 14));
		autoSenderItem.setSelected(true);
		autoSenderItem.setText("für neue Etiketten: Absender aus Stammdaten automatisch eintragen");
		autoSenderItem.addActionListener(new AutoSenderListener(this));
		optionsMenu.add(autoSenderItem);
		menuBar.add(optionsMenu);
		setJMenuBar(menuBar);
		pack();
	}

	
	/**
	 * Übergibt den angegebenen Kontakt an die Datenquelle der Etiketten
	 * 
	 * @param c der zu verwendende Kontakt
	 */
	public final void setSource(Contact c)
	{
		dataSource.setContact(c);
	}
	
	
	@Override
	protected final String getModuleTitle()
	{
		return "Etiketten";
	}
	
	
	@Override
	protected final void refreshContent()
	{
		dataSource.refresh();		
	}
	
	
	@Override
	public final void onActivate(boolean t)
	{}

	
	@Override
	protected final void loadContent()
	{	
		// Einstellungen, default true
		autoSenderItem.setSelected(Settings.getUserBoolean("CB_EtikettAutoAbsender", true));
		
		// Faktura laden
		if(Main.getAppInfo().matchesInternalName("Faktura"))
		{
			fakturaLink = new LabelController(this);
			contentPanel.addPanel(fakturaLink);
		}
		
		// Panels aktualisieren
		contentPanel.update();
	}


	/**
	 * Nimmt eine Liste an IDs zu druckender Artikel entgegen
	 * 
	 * @param articleIds die IDs der Artikel die vorkommen sollen
	 * @param count diese Anzahl wird zu jedem Element addiert
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public final void addCounts(ArrayList articleIds, int count)
	{
		// Leaves the map untouched, and possibly still null, for a null or empty list or a count
		// of 0 or below.
		if(articleIds == null || articleIds.isEmpty() || count <= 0) return;
		
		// new map, if necessary
		if(labelCounts == null) labelCounts = new HashMap();
		
		// add numbers
		Iterator it = articleIds.iterator();
		while(it.hasNext())
		{
			Integer art = (Integer) it.next();
			Integer current;
			// Counts add up, e.g. 2 already stored plus count 3 gives 5; an id listed twice gets
			// count twice.
			if((current = (Integer) labelCounts.get(art)) == null) current = 0;
			Integer n = current + count;
			labelCounts.put(art, n);
		}
		
		// count panel update
		if(fakturaLink != null) fakturaLink.refreshCounts();
	}
	
	
	/**
	 * Gespeicherten Mengenliste zurückliefern
	 */
	@SuppressWarnings("rawtypes")
	protected final HashMap getCounts()
	{
		// Returns the live map itself, or null if nothing was ever added.
		return labelCounts;
	}
	
	
	/**
	 * Speichert die Auswahl der Option als Benutzereinstellung
	 */
	void autoSenderItemActionPerformed(ActionEvent ae)
	{
		// Stored under the same key that loadContent reads.
		Settings.saveUserValue("CB_EtikettAutoAbsender", Boolean.valueOf(autoSenderItem.isSelected()));
	}

}
