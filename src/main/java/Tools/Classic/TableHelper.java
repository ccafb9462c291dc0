package Tools.Classic;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import Control.Main;
import Control.database.DbQuery;

/**
 * Fills a table of ID and value rows from a SELECT whose first column is the ID. Values that are
 * keys of the resource bundle set with setKeyColumn are shown translated; a leading "_" is not
 * shown.
 */
public class TableHelper
{
	private final JXTable table;
	private String resourcePath;

	public TableHelper(JXTable table)
	{
		this.table = table;
	}

	public void addSelectionListener(ListSelectionListener listener)
	{
		table.getSelectionModel().addListSelectionListener(listener);
	}

	/**
	 * Replaces the rows of the table by the result of the query (ID, value).
	 */
	public void load(String sql)
	{
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);
		DbQuery query = Main.getSecondaryConnection();
		query.executeQuery(sql);
		while (query.next())
		{
			model.addRow(new Object[] {Integer.valueOf(query.getInt(1)), query.getObjectAt(2)});
		}
		translate();
	}

	/**
	 * The resource bundle the values are translated with (null: shown as stored).
	 */
	public void setKeyColumn(String resourcePath)
	{
		this.resourcePath = resourcePath;
		translate();
	}

	private void translate()
	{
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int row = 0; row < model.getRowCount(); row++)
		{
			Object value = model.getValueAt(row, 1);
			String text = value == null ? "" : value.toString();
			if (resourcePath != null)
			{
				try
				{
					text = ResourceBundle.getBundle(resourcePath).getString(text);
				}
				catch (MissingResourceException e)
				{
				}
			}
			if (text.startsWith("_"))
			{
				text = text.substring(1);
			}
			model.setValueAt(text, row, 1);
		}
	}

	/**
	 * Selects the row (-1: none).
	 */
	public void selectRow(int row)
	{
		if (row < 0 || row >= table.getRowCount())
		{
			table.clearSelection();
		}
		else
		{
			table.setRowSelectionInterval(row, row);
		}
	}
}
