/*
 * Reloads the city chart whenever its checkbox fires, so the chart follows the include-empty
 * setting.
 */
package app.contact.chart;

final class CityChartListener implements java.awt.event.ActionListener {

    private CityChart pt;

    CityChartListener(final CityChart p) {
        pt = p;
    }

    @Override
	public final void actionPerformed(java.awt.event.ActionEvent e) {
        pt.loadData();
    }
}
