/*
 * Panel of report buttons that write their results into the given ReportPanel. Each button gets
 * its own listener with the column titles and the summary label to use. The two value buttons
 * share one listener type and differ in their boolean flag, which is set only for the purchase
 * price. The date section puts a collection combo, filled by LookupPanel, and a date range next to
 * the value development button, whose listener receives both.
 */
package app.collection.report;

import Tools.gui.date.DatePicker;
import app.dbselect.LookupPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Auswahl der Sammlungsstatistiken; das Ergebnis erscheint im ReportPanel.
 */
public class ResultSelectorPanel extends JPanel {

    public ResultSelectorPanel(ReportPanel panel) {
        super(new BorderLayout());
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.setBorder(BorderFactory.createTitledBorder("Auswertungen"));
        buttons.add(button("Anzahl je Sammlung",
                new CollectionCountListener(this, panel, "Sammlung", "Anzahl", "Objekte gesamt")));
        buttons.add(button("Sammlerwert je Sammlung",
                new CollectionValueListener(this, panel, "Sammlung", "Sammlerwert", false, "Sammlerwert gesamt")));
        buttons.add(button("Kaufpreis je Sammlung",
                new CollectionValueListener(this, panel, "Sammlung", "Kaufpreis", true, "Kaufpreis gesamt")));
        JPanel datePanel = new JPanel(new GridLayout(0, 1, 0, 5));
        datePanel.setBorder(BorderFactory.createTitledBorder("Wertentwicklung nach Kaufdatum"));
        JComboBox collectionCombo = new JComboBox();
        LookupPanel collectionFilter = new LookupPanel(collectionCombo, "c_typen",
                "Modules.Collector.GUI.CollectorStrings", "val", "TYP");
        // The combo is filled first so that the blank item inserted next lands at the top and is
        // selected as the default.
        collectionFilter.populateComboBox();
        // der leere Eintrag steht für alle Sammlungen
        collectionCombo.insertItemAt("", 0);
        collectionCombo.setSelectedIndex(0);
        DatePicker range = new DatePicker();
        datePanel.add(collectionCombo);
        datePanel.add(range);
        datePanel.add(button("Wertentwicklung", new CollectionDateListener(this, collectionFilter, range, panel,
                "Kaufdatum", "Sammlerwert", "Wertentwicklung")));
        add(buttons, BorderLayout.NORTH);
        add(datePanel, BorderLayout.CENTER);
    }

    /**
     * Helper that creates a button and attaches its listener in one step.
     */
    private static JButton button(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }
}
