/*
 * Reports an article's net sales per month, both as a table and as a bar chart on two tabs.
 * loadData runs one grouped query for the current article and copies its result into a new table
 * model. It then reads that model again to build the chart's time series, so the chart code
 * depends on the column order of the select. Each load replaces both the model and the chart.
 */
package app.article.ui;

import Control.Main;
import Control.LookAndFeelSettings;
import Control.database.DbQuery;
import Tools.QueryBuilder;
import Tools.gui.panels.BasePanel;
import Tools.swing.FormattedCellRenderer;
import shop.article.Article;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public final class SalesByMonthPanel extends BasePanel {

    private JXTitledPanel titledPanel;
    private JTabbedPane tabbedPane;
    private JScrollPane tableScroll;
    private JXTable reportTable;
    /**
     * This is the holder for the chart tab; its content is replaced on every loadData.
     */
    private JPanel chartPanel;

    /**
     * Creates new form SalesByMonthPanel
     */
    public SalesByMonthPanel() {
        titledPanel = new JXTitledPanel();
        tabbedPane = new JTabbedPane();
        tableScroll = new JScrollPane();
        reportTable = new JXTable();
        chartPanel = new JPanel();

        setLayout(new BorderLayout());

        titledPanel.setTitle("Netto-Umsatz nach Monaten");

        reportTable.setModel(new DefaultTableModel(new Object[][]{

        }, new String[]{

        }));
        reportTable.setDragEnabled(true);
        reportTable.setEditable(false);
        tableScroll.setViewportView(reportTable);

        // Both tabs show the same data, since the chart is built from the table's model.
        tabbedPane.addTab("Tabelle", tableScroll);

        chartPanel.setLayout(new BorderLayout());
        tabbedPane.addTab("Grafik", chartPanel);

        GroupLayout titledPanelLayout = new GroupLayout(titledPanel.getContentContainer());
        titledPanel.getContentContainer().setLayout(titledPanelLayout);

        // The tabbed pane fills the titled panel, with a preferred size of 795 by 461 and
        // unlimited growth.
        titledPanelLayout.setHorizontalGroup(titledPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                titledPanelLayout.createSequentialGroup().addContainerGap().addComponent(tabbedPane, GroupLayout.PREFERRED_SIZE, 795, Short.MAX_VALUE).addContainerGap()));

        titledPanelLayout.setVerticalGroup(titledPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                titledPanelLayout.createSequentialGroup().addContainerGap().addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 461, Short.MAX_VALUE)
                        .addContainerGap()));

        add(titledPanel, BorderLayout.CENTER);
    }

    /**
     * This method is empty because the components are built in the constructor and the chart is
     * created on each load.
     */
    @Override
    protected final void initPanel() {

    }

    @Override
    protected final void loadData() {
        final Article article = (Article) getEntity();
        // Positions of the article with TYP 1 are summed per year and month, newest month first.
        QueryBuilder select = new QueryBuilder("R_POSITIONEN_VIEW P");
        select.setGroupBy("JAHR, MONAT");
        select.addCondition("ID_ARTIKEL", "=", article.id);
        select.addCondition("TYP", "=", 1);
        select.setOrderBy("JAHR DESC, MONAT DESC");
        // The column order JAHR, MONAT, SUMME, MENGE is relied on by the chart loop below, which
        // reads indexes 0, 1 and 2.
        String sql = select.buildSelect("EXTRACT(YEAR FROM DATUM) AS JAHR, EXTRACT(MONTH FROM DATUM) AS MONAT, SUM(P.NETTO_GESAMT) AS SUMME, SUM(P.MENGE) MENGE");
        DbQuery query = Main.getSecondaryConnection();
        query.executeQuery(sql);

        // Tabelle aus dem Abfrageergebnis fuellen
        JTable table = reportTable;
        // Drops the highlighters of the previous load before a fresh model is built and attached.
        reportTable.setHighlighters();
        DefaultTableModel model = new DefaultTableModel();
        // Result columns are numbered from 1 and model columns from 0, hence col + 1 below.
        int columnCount = query.getColumnCount();
        ArrayList<Object> columnNames = new ArrayList<>(columnCount);
        for (int col = 0; col < columnCount; col++) {
            String name = query.getColumnName(col + 1);
            // Empty names are kept as they are, since substring(0, 1) would throw on them;
            // otherwise only the first character keeps its case, e.g. SUMME becomes Summe.
            if (!name.isEmpty()) {
                name = name.substring(0, 1) + name.substring(1).toLowerCase();
            }
            columnNames.add(name);
            // This is called once per column with the growing list, so after the last pass the
            // model has all the names.
            model.setColumnIdentifiers(columnNames.toArray());
        }
        while (query.next()) {
            ArrayList<Object> row = new ArrayList<>();
            for (int col = 0; col < columnCount; col++) {
                row.add(query.getObjectAt(col + 1));
            }
            // Each result row, one per year and month, becomes one table row.
            model.addRow(row.toArray());
        }
        // Highlighting is applied before the new model is set.
        if (table instanceof JXTable) {
            LookAndFeelSettings.applyTableHighlighting((JXTable) table);
        }
        table.setModel(model);
        table.setDefaultRenderer(Object.class, new FormattedCellRenderer(3));

        // Grafik: Spalten JAHR, MONAT, SUMME
        TimeSeries series = new TimeSeries("Executions", "Year", "Count", Month.class);
        for (int rowIndex = 0; rowIndex < model.getRowCount(); rowIndex++) {
            // The casts require the driver to return Integer for the extracted month and year and
            // BigDecimal for the sum; any other type throws ClassCastException.
            int month = (Integer) model.getValueAt(rowIndex, 1);
            int year = (Integer) model.getValueAt(rowIndex, 0);
            BigDecimal sum = (BigDecimal) model.getValueAt(rowIndex, 2);
            // GROUP BY yields each year and month only once, which TimeSeries requires because it
            // rejects a second value for the same period. The series keeps its items in time
            // order, so the descending query order does not matter here.
            series.add(new Month(month, year), sum);
        }
        // The date axis is on, the legend off, tooltips on and URLs off.
        JFreeChart chart = ChartFactory.createXYBarChart("Umsatz nach Monat", "Monat / Jahr", true, "Umsatz",
                new TimeSeriesCollection(series), PlotOrientation.VERTICAL, false, true, false);
        ChartPanel panel = new ChartPanel(chart);
        // The previous chart is removed so that repeated loads show only the latest one.
        chartPanel.removeAll();
        chartPanel.add(panel);
    }

    @Override
    protected final String getTitle() {
        return "Auswertung";
    }

    @Override
    protected final void saveData() {
    }
}
