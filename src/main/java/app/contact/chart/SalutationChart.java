/*
 * Shows a pie chart splitting contacts into group contacts, counted as KONTAKT_FIRMA rows, and
 * persons with anrede codes 0, 1 and 2, each counted by its own scalar query. Categories with a
 * count of zero get no slice, and the person labels come from Person.salutationLabel. Persons with
 * any other anrede value are counted in no slice.
 */
package app.contact.chart;

import Tools.swing.AppHelper;

import Tools.gui.panels.BasePanel;

import app.contacts3.Person;

import java.awt.BorderLayout;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;

public final class SalutationChart extends BasePanel {

	public SalutationChart () {
		setLayout(new BorderLayout());
	}
	@Override
	protected final void clear () {
	}
	@Override
	public final void loadData() {
		// Removing everything first makes repeated loads replace the chart rather than stack a
		// second one.
		removeAll();
		int countCompanySum = AppHelper.executeScalarInt("SELECT COUNT(id) FROM KONTAKT_FIRMA");
		int countNoAddressSum = AppHelper.executeScalarInt("SELECT COUNT(id) FROM KONTAKT_PERSON WHERE anrede=0");
		int countMrSum = AppHelper.executeScalarInt("SELECT COUNT(id) FROM KONTAKT_PERSON WHERE anrede=1");
		int countMrsSum = AppHelper.executeScalarInt("SELECT COUNT(id) FROM KONTAKT_PERSON WHERE anrede=2");
		DefaultPieDataset dataSet = new DefaultPieDataset();
		// Each category is added only when it is above zero, so an empty category leaves no
		// zero-sized slice or label.
		if(countCompanySum > 0) {
			dataSet.setValue("Gruppenkontakte", countCompanySum);
		}
		if(countNoAddressSum > 0) {
			dataSet.setValue("ohne Anrede "+Person.salutationLabel(0), countNoAddressSum);
		}
		if(countMrSum > 0) {
			dataSet.setValue("Anrede: "+Person.salutationLabel(1), countMrSum);
		}
		if(countMrsSum > 0) {
			dataSet.setValue("Anrede: "+Person.salutationLabel(2), countMrsSum);
		}
		JFreeChart chart = ChartFactory.createPieChart("Kontakte: Verteilung nach Anrede", dataSet, false, true, false);
		add(new ChartPanel(chart));
		updateUI();
	}
	@Override
	protected final String getTitle () {
		// The title returned here contains a line break, while the chart's own title stays on one
		// line.
		return "Kontakte:\nVerteilung nach Anrede";
	}
}
