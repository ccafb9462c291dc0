/*
 * Reloads the country chart whenever its checkbox fires, so the chart follows the include-empty
 * setting.
 */
package app.contact.chart;

final class CountryChartListener implements java.awt.event.ActionListener {

    private CountryChart pt;

    CountryChartListener(final CountryChart p) {
        pt = p;
    }

    @Override
	public final void actionPerformed(java.awt.event.ActionEvent e) {
        pt.loadData();
    }

}
