/*
 * Shows a pie chart of addresses per region (REGION) in KONTAKT_ADRESSEN, largest count first. A
 * checkbox at the top decides whether addresses with an empty region are included as one "keine
 * Angabe" slice, and toggling it reruns loadData through RegionChartListener. Only the centre
 * chart panel is cleared and refilled, so the checkbox survives each reload.
 */
package app.contact.chart;

import Control.Main;

import Control.database.DbQuery;

import Layouts.VerticalLayout;

import Tools.gui.panels.BasePanel;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;

public final class RegionChart extends BasePanel {
    private JCheckBox   noRegionBox;
    /**
     * controlPanel sits at the top edge with the checkbox, and chartPanel in the centre holds the
     * current chart.
     */
    private JPanel      controlPanel, chartPanel;

    public RegionChart() {
        chartPanel = new JPanel();
        controlPanel = new JPanel();
        noRegionBox = new JCheckBox();
        setLayout(new BorderLayout());
        chartPanel.setLayout(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
        controlPanel.setLayout(new VerticalLayout());
        noRegionBox.setText("Adressen ohne Region einbeziehen");
        noRegionBox.setFocusable(false);
        noRegionBox.addActionListener(new RegionChartListener(this));
        controlPanel.add(noRegionBox);
        add(controlPanel, BorderLayout.PAGE_START);
    }

    @Override
	protected final void clear() {
    }
    @Override
    public final void loadData() {
        // Clearing first makes each reload replace the previous chart instead of adding a second
        // one.
        chartPanel.removeAll();
        DbQuery dbq = Main.getSecondaryConnection();
        dbq.setSql("SELECT COUNT(id) AS ANZAHL, REGION FROM KONTAKT_ADRESSEN GROUP BY REGION ORDER BY ANZAHL DESC");
        dbq.execSql();
        DefaultPieDataset dataSet = new DefaultPieDataset();
        while(dbq.next()) {
            String region;
            if((region = dbq.getString("REGION")).isEmpty() && !noRegionBox.isSelected()) {
                // leere Region aussparen
                continue;
            }
            // An empty region only reaches this point when the checkbox is selected, and it then
            // gets a readable label instead of an empty slice key.
            if(region.isEmpty()) {
                region = "keine Angabe";
            }
            // Each distinct region becomes one slice valued by its address count.
            dataSet.setValue(region, dbq.getIntByName("ANZAHL"));
        }
        JFreeChart chart = ChartFactory.createPieChart("Kontakte: Verteilung nach Region", dataSet, false, true, false);
        chartPanel.add(new ChartPanel(chart));
        chartPanel.updateUI();
    }

    @Override
	protected final String getTitle() {
        return "Kontakte: Verteilung nach Region";
    }
}
