/*
 * Shows a pie chart of contacts by birth year, counting KONTAKT_PERSON rows that have a birth
 * date, grouped by year. Each call to loadData rebuilds the panel: it removes the old chart,
 * queries the secondary connection and adds a new chart panel.
 */
package app.contact.chart;

import Control.Main;

import Control.database.DbQuery;

import Tools.gui.panels.BasePanel;

import java.awt.BorderLayout;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;

public final class BirthYearChart extends BasePanel {

	public BirthYearChart () {
		setLayout(new BorderLayout());
	}
	@Override
	protected final void clear () {
	}
	@Override
	public final void loadData() {
		// Removing everything first makes repeated loads replace the chart rather than stack a
		// second one below it.
		removeAll();
		DbQuery dbq  = Main.getSecondaryConnection();
		String  sql1 = "SELECT EXTRACT(YEAR FROM GEBURTSDATUM) AS JAHR, COUNT(ID) AS ANZAHL " +
		               "FROM KONTAKT_PERSON " +
		               "WHERE GEBURTSDATUM IS NOT NULL " +
		               "GROUP BY EXTRACT(YEAR FROM GEBURTSDATUM) " +
		               "ORDER BY JAHR ASC";

		dbq.setSql(sql1);
		dbq.execSql();
		DefaultPieDataset dataSet = new DefaultPieDataset();
		while(dbq.next()) {
			// The year, read as a string, becomes the slice key, and the number of persons born
			// that year becomes its value.
			dataSet.setValue(dbq.getString("JAHR"), dbq.getIntByName("ANZAHL"));
		}
		// The flags turn off the legend, turn on tooltips and turn off URLs, so slices are
		// identified by their labels and tooltips.
		JFreeChart chart = ChartFactory.createPieChart("Kontakte: Verteilung nach Geburtsjahr", dataSet, false, true, false);
		add(new ChartPanel(chart));
		updateUI();
	}
	@Override
	protected final String getTitle () {
		return "Kontakte: Verteilung nach Geburtsjahr";
	}
}
