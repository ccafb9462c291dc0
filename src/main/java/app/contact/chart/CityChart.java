/*
 * Shows a pie chart of addresses per city (ORT) in KONTAKT_ADRESSEN. A checkbox above the chart
 * decides whether addresses with an empty city are included as one "keine Angabe" slice, and
 * toggling it reruns loadData through CityChartListener. Before querying, loadData counts the
 * distinct cities and asks the user to confirm when there are more than 100, since drawing that
 * many slices can leave the program unresponsive. Only the inner chart panel is cleared and
 * refilled, so the checkbox stays in place.
 */
package app.contact.chart;

import Control.Main;

import Control.database.DbQuery;

import Layouts.VerticalLayout;

import Tools.messages.Dialogs;

import Tools.swing.AppHelper;

import Tools.gui.panels.BasePanel;

import app.main.MainFrame;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;

public final class CityChart extends BasePanel {
    private JCheckBox   noCityBox;
    /**
     * controlPanel holds the checkbox at the top edge, and chartPanel in the centre holds the
     * current chart.
     */
    private JPanel      controlPanel, chartPanel;

    public CityChart() {
        chartPanel = new JPanel();
        controlPanel = new JPanel();
        noCityBox = new JCheckBox();
        setLayout(new BorderLayout());
        chartPanel.setLayout(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
        controlPanel.setLayout(new VerticalLayout());
        noCityBox.setText("Adressen ohne Ort einbeziehen");
        noCityBox.setFocusable(false);
        noCityBox.addActionListener(new CityChartListener(this));
        controlPanel.add(noCityBox);
        add(controlPanel, BorderLayout.PAGE_START);
    }

	@Override
	protected final void clear () {
	}
	@Override
	public final void loadData() {
		// The chart is removed before the confirmation, so cancelling leaves the chart area empty
		// rather than showing the previous chart.
		chartPanel.removeAll();
		// warnen, falls viele verschiedene Orte
		String text, sql;
		int cnt = AppHelper.executeScalarInt("SELECT COUNT(DISTINCT(ORT)) FROM KONTAKT_ADRESSEN");
		// For example, 101 distinct cities trigger the question and 100 do not.
		if(cnt > 100) {
			MainFrame.getInstance();
			text = "Im Datenbestand sind "+cnt+" verschiedene Orte vorhanden.\n" +
					"Eine grafische Darstellung kann bei dieser großen Anzahl längere Zeit in Anspruch nehmen, " +
					"in der das Programm nicht reagiert.\n\n" +
					"Trotzdem fortfahren?";
			if(!Dialogs.confirm(text)) {
				// vom User abgebrochen
				return;
			}
			chartPanel.updateUI();
		}
		DbQuery dbq = Main.getSecondaryConnection();
		sql  = "SELECT COUNT(id) AS ANZAHL, ORT " +
				"FROM KONTAKT_ADRESSEN " +
				"GROUP BY ORT " +
				"ORDER BY ANZAHL DESC";
		dbq.setSql(sql);
		dbq.execSql();

		String ort;
		DefaultPieDataset dataSet = new DefaultPieDataset();
		while(dbq.next()) {
			// An empty city is skipped unless the checkbox is selected.
			if((ort = dbq.getString("ORT")).isEmpty() && !noCityBox.isSelected()) {
				continue;
			}
			if(ort.isEmpty()) {
				// When included, empty cities get a readable label instead of an empty slice key.
				ort = "keine Angabe";
			}
			// Rows arrive in descending order of count, so slices are added from the largest city
			// down.
			dataSet.setValue(ort, dbq.getIntByName("ANZAHL"));
		}
		JFreeChart chart = ChartFactory.createPieChart("Kontakte: Verteilung nach Ort", dataSet, false, true, false);
		chartPanel.add(new ChartPanel(chart));
		chartPanel.updateUI();
	}
	@Override
	protected final String getTitle () {
		return "Kontakte: Verteilung nach Ort";
	}
}
