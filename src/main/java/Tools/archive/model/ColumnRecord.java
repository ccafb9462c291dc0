/*
 * Abstract base for table row records. Each subclass registers its column names once in a static
 * map shared by all subclasses, and getColumnName looks names up by the runtime class of the
 * record. Subclasses supply cell values through getValue.
 */
package Tools.archive.model;

import java.util.HashMap;

public abstract class
ColumnRecord
{
// ##################################################################################################
// class methods



//*************************************************************************************************
	protected static void
	registerColumns(
								final Class<? extends ColumnRecord> forClass
		,		final String[]                          columns
	)
	{
		// Prints the class to standard output on every call.
		System.out.println("" + forClass);
		if ( columnNames == null )
			columnNames = new HashMap();
		// The first registration for a class wins; later calls for the same class are ignored.
		if ( columnNames.get(forClass) == null )
			columnNames.put(forClass, columns);
	}// registerColumns




// ##################################################################################################
// class variables

	private static HashMap columnNames;
// a mapping from class -> array of String (column names)




// ##################################################################################################
// instance methods

	public abstract Object
	getValue(final int columnIndex);




//*************************************************************************************************
	protected final String
	getColumnName(final int index)
	{
		try
		{
			// Returns null for a class with no registered names or an index outside the array,
			// since both errors are caught.
			final String result = ((String[])columnNames.get(this.getClass()))[index];
			return result;
		}
		catch (Exception nn)
		{
			return null;
		}
	}// getColumnName




// ##################################################################################################
// instance variables

	public int rowIndex;
}// class ColumnRecord
