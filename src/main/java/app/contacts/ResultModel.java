package app.contacts;

import app.model.ComboItem;

import java.util.Comparator;

/**
 * Sortiert ComboItems nach ihrem Namen (Groß-/Kleinschreibung egal).
 */
public final class ResultModel implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		return String.valueOf(((ComboItem) o1).name).compareToIgnoreCase(String.valueOf(((ComboItem) o2).name));
	}
}
