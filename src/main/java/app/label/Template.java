package app.label;

import Control.database.Settings;
import app.contacts.ContactHelper;
import app.contacts3.Contact;
import app.label.model.LabelData;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Datenquelle des Etiketten-Moduls: die Etiketten der aktuellen Zusammenstellung.
 */
public final class Template extends AbstractTableModel
{
	private static final String[] COLUMNS = {"Absender", "Empfänger", "Anzahl"};
	private ArrayList<LabelData> labels = new ArrayList<LabelData>();
	/**
	 * Name der Zusammenstellung; null ist die aktuelle, unbenannte
	 */
	private String compilation;

	public final String getCompilation()
	{
		return compilation;
	}

	final void setCompilation(String name)
	{
		compilation = name == null || name.trim().isEmpty() ? null : name.trim();
		refresh();
	}

	/**
	 * Lädt die Etiketten der Zusammenstellung neu.
	 */
	public final void refresh()
	{
		labels = LabelData.loadLabels(compilation);
		fireTableDataChanged();
	}

	/**
	 * Legt für den Kontakt ein Etikett in der Zusammenstellung an; der Absender kommt auf
	 * Wunsch aus den eigenen Stammdaten.
	 */
	public final void setContact(Contact c)
	{
		LabelData label = newLabel();
		label.recipient = c.getLetterText(0, 0);
		label.save();
	}

	/**
	 * Ein neues, leeres Etikett dieser Zusammenstellung (noch nicht gespeichert)
	 */
	final LabelData newLabel()
	{
		LabelData label = new LabelData();
		label.compilation = compilation;
		if (Settings.getUserBoolean("CB_EtikettAutoAbsender", true))
		{
			label.sender = ContactHelper.getCompanyHeader();
		}
		return label;
	}

	final LabelData getLabel(int row)
	{
		return labels.get(row);
	}

	@Override
	public final int getRowCount()
	{
		return labels.size();
	}

	@Override
	public final int getColumnCount()
	{
		return COLUMNS.length;
	}

	@Override
	public final String getColumnName(int column)
	{
		return COLUMNS[column];
	}

	@Override
	public final Object getValueAt(int row, int column)
	{
		LabelData label = labels.get(row);
		return column == 0 ? label.sender : column == 1 ? label.recipient : Integer.valueOf(label.count);
	}
}
