/*
 * Shows a pie chart of addresses per country (LAND) in KONTAKT_ADRESSEN, largest count first. A
 * checkbox at the top decides whether addresses with an empty country are included as one "keine
 * Angabe" slice, and toggling it reruns loadData through CountryChartListener. Unlike the city
 * chart, no confirmation is asked before querying. Only the centre chart panel is cleared and
 * refilled on each load.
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

public final class CountryChart extends BasePanel {

    private JCheckBox   noCountryBox;
	/**
	 * controlPanel keeps the checkbox across reloads, and chartPanel is the only part emptied by
	 * loadData.
	 */
	private JPanel      controlPanel, chartPanel;

    public CountryChart() {
        chartPanel = new JPanel();
        controlPanel = new JPanel();
        noCountryBox = new JCheckBox();
        setLayout(new BorderLayout());
        chartPanel.setLayout(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
        controlPanel.setLayout(new VerticalLayout());
        noCountryBox.setText("Adressen ohne Land einbeziehen");
        noCountryBox.setFocusable(false);
        noCountryBox.addActionListener(new CountryChartListener(this));
        controlPanel.add(noCountryBox);
        add(controlPanel, BorderLayout.PAGE_START);
    }
	@Override
	protected final void clear () {
	}
    @Override
    public final void loadData() {
        // Clearing first makes each reload replace the previous chart instead of adding a second
        // one.
        chartPanel.removeAll();
        DbQuery dbq = Main.getSecondaryConnection();
        dbq.setSql("SELECT COUNT(id) AS ANZAHL, LAND FROM KONTAKT_ADRESSEN GROUP BY LAND ORDER BY ANZAHL DESC");
        dbq.execSql();
        DefaultPieDataset dataSet = new DefaultPieDataset();
        while(dbq.next()) {
            String country;
            if((country = dbq.getString("LAND")).isEmpty() && !noCountryBox.isSelected()) {
                // leeres Land aussparen
                continue;
            }
            // An empty country only reaches this point when the checkbox is selected, and it then
            // gets a readable label instead of an empty slice key.
            if(country.isEmpty()) {
                country = "keine Angabe";
            }
            // Each distinct country becomes one slice valued by its address count.
            dataSet.setValue(country, dbq.getIntByName("ANZAHL"));
        }
        JFreeChart chart = ChartFactory.createPieChart("Kontakte: Verteilung nach Land", dataSet, false, true, false);
        chartPanel.add(new ChartPanel(chart));
        chartPanel.updateUI();
    }
	@Override
	protected final String getTitle () {
		return "Kontakte: Verteilung nach Land";
	}
}
