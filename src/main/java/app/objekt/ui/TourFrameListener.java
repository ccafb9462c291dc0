/*
 * Reacts only to the frame being opened; every other internal frame event is ignored. On opening,
 * it creates the frame's tourQuery and binds it to the tour table. From then on, row selections
 * drive the details half of the frame.
 */
package app.objekt.ui;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import Tools.swing.DbTableView;

/**Lädt die Liste mit verfügbaren Touren. */
final class TourFrameListener implements InternalFrameListener {

	/**Konstruktor. @param frame */
	TourFrameListener(TourFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void internalFrameActivated(InternalFrameEvent e) {
	}

	@Override
	public final void internalFrameClosed(InternalFrameEvent e) {
	}

	@Override
	public final void internalFrameClosing(InternalFrameEvent e) {
	}

	@Override
	public final void internalFrameDeactivated(InternalFrameEvent e) {
	}

	@Override
	public final void internalFrameDeiconified(InternalFrameEvent e) {
	}

	@Override
	public final void internalFrameIconified(InternalFrameEvent e) {
	}

	@Override
	public final void internalFrameOpened(InternalFrameEvent e) {
		// Datenmodell
		frame.tourQuery = new DbTableView();
		frame.tourQuery.setTable(frame.tourTable); 
		// The columns come from table R_HM_TOUREN, with the newest start first through the
		// descending order on BEGINN.
		frame.tourQuery.setTableName("R_HM_TOUREN");
		frame.tourQuery.addColumnWithHeader("BEGINN", "Beginn", true);
		frame.tourQuery.addColumnWithHeader("BEZEICHNUNG", "Bezeichnung", true);
		frame.tourQuery.addColumnWithHeader("BEMERKUNGEN", "Bemerkungen", false);
		frame.tourQuery.setOrderBy("BEGINN DESC");
		frame.tourQuery.configure();
		// Table name, columns and order are all set before configure is called. Rows are loaded
		// before the selection listener is added.
		frame.tourQuery.reload();
		// Events
		frame.tourQuery.addSelectionListener(new TourSelectionListener(frame));
	}

	private TourFrame frame;
}
