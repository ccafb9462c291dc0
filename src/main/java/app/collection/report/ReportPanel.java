/*
 * Result view for collection reports: a table that callers fill through getTable, and a bold
 * summary label below it that addSummary overwrites.
 */
package app.collection.report;

import Tools.fileutil.NumberParser;
import Tools.swing.FormattedCellRenderer;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTable;

/**
 * Ergebnis einer Sammlungsstatistik: Tabelle und Zusammenfassung darunter.
 */
public class ReportPanel extends JPanel {

    private final JXTable table = new JXTable();
    /**
     * The label starts as a single space so that it keeps its height before any summary exists.
     */
    private final JLabel summaryLabel = new JLabel(" ");

    public ReportPanel() {
        super(new BorderLayout());
        // Zahlen mit zwei Nachkommastellen, Kalenderwerte als Datum
        table.setDefaultRenderer(Object.class, new FormattedCellRenderer(0));
        add(new JScrollPane(table), BorderLayout.CENTER);
        summaryLabel.setFont(summaryLabel.getFont().deriveFont(Font.BOLD));
        summaryLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(summaryLabel, BorderLayout.SOUTH);
    }

    public JXTable getTable() {
        return table;
    }

    /**
     * Ersetzt die Zusammenfassung, z.B. "Gesamt: 1.234,50"; column ist immer 0.
     */
    public void addSummary(String label, double value, int column, int decimals) {
        // Each call overwrites the text, so only the last summary stays visible. The value is
        // boxed for formatDecimal with the given number of decimals.
        summaryLabel.setText(label + ": " + NumberParser.formatDecimal(Double.valueOf(value), decimals));
    }
}
