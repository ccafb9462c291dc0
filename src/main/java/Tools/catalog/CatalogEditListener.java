/*
 * Action handler that calls CatalogField.editEntries, which does nothing until configure has set a
 * catalog on the field.
 */
package Tools.catalog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Öffnet die Bearbeitung der Katalog-Einträge.
 */
final class CatalogEditListener implements ActionListener
{
	private CatalogField field;

	CatalogEditListener(CatalogField field)
	{
		this.field = field;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		field.editEntries();
	}
}
