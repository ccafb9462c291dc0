package Tools.catalog;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import app.dbselect.LookupPanel;

/**
 * Auswahl eines Eintrages aus einem Katalog (Tabelle KATALOG: ID, VAL, COMBONAME = Name des
 * Katalogs), z. B. der Kfz-Hersteller; ein Katalog zu einem Eintrag (parentId > 0, z. B. die
 * Modelle eines Herstellers) heißt "Katalogname parentId". "..." bearbeitet die Einträge.
 */
public class CatalogField extends JPanel
{
	private final JComboBox comboBox;
	private final JButton editButton;
	private LookupPanel lookup;

	public CatalogField()
	{
		super(new BorderLayout(2, 0));
		comboBox = new JComboBox();
		editButton = new JButton("...");
		editButton.addActionListener(new CatalogEditListener(this));
		add(comboBox, BorderLayout.CENTER);
		add(editButton, BorderLayout.EAST);
	}

	/**
	 * Stellt den Katalog ein und lädt seine Einträge; title und mode werden nicht ausgewertet.
	 */
	public void configure(String title, String catalogName, int parentId, int mode, String editTooltip)
	{
		lookup = new LookupPanel(comboBox, "KATALOG", null, "VAL", parentId > 0 ? catalogName + " " + parentId : catalogName);
		editButton.setToolTipText(editTooltip);
	}

	public void addSelectionListener(ActionListener listener)
	{
		comboBox.addActionListener(listener);
	}

	public void setSelectedId(int id)
	{
		if (lookup != null)
		{
			lookup.selectById(id);
		}
	}

	/**
	 * Die Id des gewählten Eintrages, -1 ohne Auswahl.
	 */
	public int getSelectedId()
	{
		return lookup == null ? -1 : lookup.getSelectedId();
	}

	/**
	 * Der gewählte Eintrag, oder null.
	 */
	public CatalogEntry getSelectedEntry()
	{
		int id = getSelectedId();
		return id <= 0 ? null : new CatalogEntry(id, (String) comboBox.getSelectedItem());
	}

	/**
	 * Zeigt die Bearbeitung der Katalog-Einträge; danach ist die Auswahl neu gefüllt.
	 */
	void editEntries()
	{
		if (lookup != null)
		{
			lookup.showDialog();
		}
	}
}
