package Tools.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stellt die Standardauswahl der Spalten wieder her.
 */
final class ResetColumnsListener implements ActionListener
{
    private DbTableView view;


    ResetColumnsListener(DbTableView view)
    {
        this.view = view;
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        DbTableView.resetToDefaultColumns(view);
        // Die Häkchen des Menüs sind Momentaufnahmen, daher wird es neu gebaut.
        view.buildColumnMenu();
        view.reload();
    }
}
