package app.animal.gui;

import java.util.ArrayList;

/**
 * Die Einträge eines Ergebnisses, die ein ResultSelectorPanel anzeigt.
 */
final class ResultModel
{
	private ArrayList items = new ArrayList();

	ArrayList getItems()
	{
		return items;
	}
}
