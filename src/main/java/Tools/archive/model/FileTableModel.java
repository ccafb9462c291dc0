/*
 * Swing table model over a Vector of ColumnRecord rows, appended through addRow. The column count
 * and names come from the names registered for the first row's class. getSelectedRecord maps the
 * view selection of the JTable given at construction back to a model row.
 */
package Tools.archive.model;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public final class
FileTableModel
extends AbstractTableModel
{
// ##################################################################################################
// instance methods



//*************************************************************************************************
	public
	FileTableModel(final JTable table)
	{
		this.rows = new Vector();
		this.table = table;
	}// constructor




//*************************************************************************************************
	/**
	 * Counts the column names registered for the record class of the first row.
	 */
	public final int
	getColumnCount()
	{
		try
		{
			// Probes names from index 1 upward until one is null. With three registered names,
			// indexes 1 and 2 succeed, index 3 is out of range and yields null, so the count is 3.
			// With no rows, get(0) throws and the count is 0.
			final ColumnRecord cr = (ColumnRecord)this.rows.get(0);
			int i = 0;
			while ( true )
			if ( cr.getColumnName(++i) == null )
				return i;
		}
		catch (Exception all)
		{
			return 0;
		}
	}// getColumnCount




//*************************************************************************************************
	public final int
	getRowCount()
	{
		final int i = this.rows.size();
		return i;
	}// getRowCount




//*************************************************************************************************
	public final Object
	getValueAt(
			final int rowIndex
		,		final int columnIndex
	)
	{
		try
		{
			// A row index out of range returns null; other exceptions from getValue are not caught
			// here.
			final ColumnRecord cr = (ColumnRecord)this.rows.get(rowIndex);
			final Object o = cr.getValue(columnIndex);
			return o;
		}
		catch (IndexOutOfBoundsException bb)
		{
			return null;
		}
	}// getValueAt




//*************************************************************************************************
	public final String
	getColumnName(final int index)
	{
		try
		{
			// With no rows, get(0) throws and the column index is returned as text, for example
			// "2"; an unregistered index returns null.
			final ColumnRecord cr = (ColumnRecord)this.rows.get(0);
			return cr.getColumnName(index);
		}
		catch (Exception nn)
		{
			return "" + index;
		}
	}// getColumnName




//*************************************************************************************************
	public final void
	addRow(final ColumnRecord newRow)
	{
		// Later rows fire an insert event for just the new index. Adding a third row, for example,
		// calls fireTableRowsInserted(2, 2).
		this.rows.add(newRow);
		// the first row decides the columns
		if ( this.rows.size() == 1 )
			this.fireTableStructureChanged();
		else
			this.fireTableRowsInserted(this.rows.size() - 1, this.rows.size() - 1);
	}// addRow




//*************************************************************************************************
	public final Object
	getSelectedRecord()
	{
		if ( this.table == null )
			return null;
		// This is a view index; -1 means nothing is selected.
		final int rowIndex = this.table.getSelectedRow();
		if ( rowIndex < 0 )
				return null;
		// Sorting or filtering can put view rows in a different order, so the index is converted
		// before it is used to read rows.
		final int modelRowIndex = this.table.convertRowIndexToModel(rowIndex);
		final Object result = (ColumnRecord)this.rows.get(modelRowIndex);
		return result;
	}// getSelectedRecord




// ##################################################################################################
// instance variables

	private Vector rows;
	private JTable table;
}// class FileTableModel
