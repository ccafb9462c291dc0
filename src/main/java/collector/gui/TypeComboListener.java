/*
 * Handles a type selection in the overview panel. It drops the tile cache and clears the grid,
 * then builds the sort list for that type. The list holds eight fixed labels at indices 0 to 7
 * ahead of the type's own fields, then refreshItems loads the tiles. The fixed insertion order
 * must match the index-to-column mapping in refreshItems.
 */
package collector.gui;

import app.main.MainFrame;
import modules.collector.logic.CollectionContext;
import modules.collector.model.CollectionField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

final class TypeComboListener implements ActionListener{
    
    private OverviewPanel panel;

    TypeComboListener(OverviewPanel panel) {
        this.panel=panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int id=panel.typeBinder.getSelectedId();
        // No positive id means no usable type is selected, so the grid is left unchanged.
        if(id<=0) return;
        MainFrame.applyWaitCursor(panel, true);
        // Dropping the cache keeps tiles from the previous type from being reused.
        panel.tiles=null;
        panel.itemsPanel.removeAll();
        panel.itemsPanel.getRootPane().updateUI();
        //read specific sort fields
        Vector sorts=CollectionField.listFields(id,0);
        sorts.insertElementAt(panel.messages.getString("BEZEICHNUNG"),0);
        // These three labels are resolved per type through CollectionContext; the other fixed
        // labels come straight from the bundle.
        String l1=CollectionContext.getFieldLabel(panel.messages,"Hersteller",id);
        String l2=CollectionContext.getFieldLabel(panel.messages,"Artikelnummer",id);
        String l3=CollectionContext.getFieldLabel(panel.messages,"Anzahl",id);
        sorts.insertElementAt(l1,1);
        sorts.insertElementAt(l2,2);
        sorts.insertElementAt(panel.messages.getString("KAUFDATUM"),3);
        sorts.insertElementAt(panel.messages.getString("HERSTELLUNGSDATUM"),4);
        // Index 5 carries the "Anzahl" label but refreshItems sorts it by the column stueckzahl.
        sorts.insertElementAt(l3,5);
        sorts.insertElementAt(panel.messages.getString("KAUFPREIS"),6);
        sorts.insertElementAt(panel.messages.getString("SAMMLERWERT"),7);
        // DefaultComboBoxModel built from a non-empty Vector selects its first element, so the
        // sort starts at index 0, sorting by bezeichnung.
        DefaultComboBoxModel model=new DefaultComboBoxModel(sorts);
        panel.sortCombo.setModel(model);
        MainFrame.applyWaitCursor(panel, false);
        panel.refreshItems();
    }

}
