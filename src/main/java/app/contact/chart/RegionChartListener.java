/*
 * Reloads the region chart whenever its checkbox fires, so the chart follows the include-empty
 * setting.
 */
package app.contact.chart;

 final class RegionChartListener implements java.awt.event.ActionListener {

    private RegionChart pt;

    RegionChartListener(final RegionChart p) {
        pt = p;
    }

    @Override
	public final void actionPerformed(java.awt.event.ActionEvent e) {
        pt.loadData();
    }

}
