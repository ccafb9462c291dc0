package app.export;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Ordnet Spaltennamen nach der Position, unter der sie zuerst aufgetreten sind.
 */
final class ResultModel implements Comparator
{
	private HashMap columnOrder;

	ResultModel(HashMap columnOrder)
	{
		this.columnOrder = columnOrder;
	}

	@Override
	public final int compare(Object o1, Object o2)
	{
		return ((Integer) columnOrder.get(o1)).compareTo((Integer) columnOrder.get(o2));
	}
}
