/*
 * Reacts to a settled change of the account selection by limiting the bookings table to the
 * selected accounts. It then redraws the chart tab with one line of STAND over booking date per
 * account. The chart rows are read through Main.getSecondaryConnection from the booking view, not
 * from the bookings table.
 */
package app.booking;

import Control.Main;

import Control.database.DbQuery;

import Tools.QueryBuilder;

import accounting.ledger.Account;
import accounting.ledger.Booking;

import app.invoice.Settings;

import java.awt.BasicStroke;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

final class AccountSelectionListener implements ListSelectionListener {

	private AccountBookingFrame owner;
	AccountSelectionListener(AccountBookingFrame frame) {
		owner = frame;
	}

	@Override
    public final void valueChanged(ListSelectionEvent e) {
		// Skips intermediate events while the selection is being dragged, so the queries run once
		// per final selection.
		if (e.getValueIsAdjusting()) {
			return;
		}
		AccountBookingFrame frame = owner;
		ArrayList<Integer> ids = frame.accountsTable.getSelectedIds();
		// With no selection the bookings table keeps its previous filter and rows.
		if (!ids.isEmpty()) {
			final QueryBuilder query = new QueryBuilder();
			query.addInList("ID_KONTO", ids, false);
			frame.bookingsTable.setWhereClause(query.build());
			frame.bookingsTable.reload();
		}
		final HashMap<Integer, XYSeries> dataMap = new HashMap<>();
		ids = frame.accountsTable.getSelectedIds();
		final DbQuery rs = Main.getSecondaryConnection();
		final QueryBuilder query = new QueryBuilder(Booking.viewName);
		query.addInList("ID_KONTO", ids, false);
		rs.executeQuery(query.buildSelect("ID_KONTO, DATUM, STAND"));
		int count = 0;
		while (rs.next()) {
			final int id = rs.getIntByName("ID_KONTO");
			final Calendar date = rs.getDate("DATUM");
			final BigDecimal stand = rs.getBigDecimal("STAND");
			XYSeries series = dataMap.get(id);
			if (series == null) {
				// One series per account, keyed first by its id; XYSeries sorts points by x by
				// default, so the row order does not matter.
				series = new XYSeries(id);
				dataMap.put(id, series);
			}
			series.add(date.getTimeInMillis(), stand);
			count++;
		}
		frame.chartPanel.removeAll();
		// Needs at least two points in total: one selected account with a single booking leaves
		// the tab empty.
		if (count > 1) {
			final boolean multiple = dataMap.size() > 1;
			final XYSeriesCollection data = new XYSeriesCollection();
			for (int id : dataMap.keySet()) {
				final XYSeries series = dataMap.get(id);
				// Only with several accounts are series renamed to the account text and a legend
				// shown, since the legend flag is multiple.
				if (multiple) {
					final Account account = Account.findById(id, true);
					series.setKey(account.toString());
				}
				data.addSeries(series);
			}
			final JFreeChart dateChart = ChartFactory.createTimeSeriesChart(null, "Datum", Settings.getAmountLabel(), data, multiple, true, false);
			// Series indices follow the order in which series were added, so 0 to size-1 covers
			// each line, drawn 3 pixels wide.
			for (int i = 0; i < dataMap.size(); i++) {
				dateChart.getXYPlot().getRenderer().setSeriesStroke(i, new BasicStroke(3));
			}
			final ChartPanel panel = new ChartPanel(dateChart);
			frame.chartPanel.add(panel);
		}
		// Makes the emptied or refilled panel render again.
		frame.chartPanel.updateUI();
    }

}
