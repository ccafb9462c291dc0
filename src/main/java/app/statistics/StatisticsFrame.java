package app.statistics;

import Tools.gui.panels.BasePanel;

import app.contact.chart.BirthYearChart;
import app.contact.chart.CityChart;
import app.contact.chart.CountryChart;
import app.contact.chart.RegionChart;
import app.contact.chart.SalutationChart;
import app.main.ModuleFrame;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * Modul "Statistik": die Auswertungen der Kontakte, ein Diagramm je Reiter. Ein Diagramm wird
 * erst geladen, wenn sein Reiter gewählt wird.
 */
public class StatisticsFrame extends ModuleFrame
{
	private JTabbedPane tabs;

	public StatisticsFrame()
	{
	}

	@Override
	protected String getModuleTitle()
	{
		return "Statistik";
	}

	@Override
	protected void loadContent()
	{
		tabs = new JTabbedPane();
		tabs.addTab("Geburtsjahr", new BirthYearChart());
		tabs.addTab("Ort", new CityChart());
		tabs.addTab("Land", new CountryChart());
		tabs.addTab("Region", new RegionChart());
		tabs.addTab("Anrede", new SalutationChart());
		tabs.addChangeListener(new ChartTabListener(this));
		getContentPane().add(tabs, BorderLayout.CENTER);
	}

	@Override
	protected void refreshContent()
	{
		showSelectedChart();
	}

	@Override
	protected void onActivate(boolean enabled)
	{
	}

	/**
	 * Lädt das Diagramm des gewählten Reiters neu.
	 */
	void showSelectedChart()
	{
		((BasePanel) tabs.getSelectedComponent()).open(null, true);
	}
}
