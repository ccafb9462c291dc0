/*
 * Panel for filling one tour with orders. A tab pane lists the objects for the tour's date and the
 * orders of one object or of all objects, while the column on the left shows the tour's current
 * entries and total time. setTour installs the list listeners and loads objects and orders for the
 * tour's date, so the lists stay empty until it is called. Adding orders and removing entries
 * change the tour, and each change ends in refreshTour, which rebuilds the tour list from the
 * model.
 */
package app.objekt.ui;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import app.objekt.model.LineItem;
import app.objekt.model.Order;
import app.objekt.model.Tour;
import Tools.calendar.CalendarView;
import Tools.gui.list.DataList;

/** Tourplanung. 
 * Beinhaltet eine Auflistung aller Objekte zu einem Termin
 * mit Zugriff auf deren aktuelle Aufträge. 
 * Aufträge können dann hinter die ausgewählten Objekte in eine Tour übernommen werden. 
 * 
 */
public final class TourPanel extends JPanel {

	/** Neuer Tour-Panel. */
	public TourPanel(){
		// components
		headerPanel = new javax.swing.JPanel();
		forLabel = new javax.swing.JLabel();
		objectLabel = new javax.swing.JLabel();
		showAllButton = new javax.swing.JButton();
		contentPanel = new javax.swing.JPanel();
		tabs = new javax.swing.JTabbedPane();
		ordersPanel = new javax.swing.JPanel();
		objectsPanel = new javax.swing.JPanel();
		objectsList = new Tools.gui.list.DataList();
		ordersList = new Tools.gui.list.DataList();
		ordersToolBar = new Tools.widgets.ToolBar();
		addOrdersButton = new javax.swing.JButton();
		objectsToolBar = new Tools.widgets.ToolBar();
		addObjectOrdersButton = new javax.swing.JButton();
		tourPanel = new javax.swing.JPanel();
		tourList = new Tools.gui.list.DataList();
		timePanel = new javax.swing.JPanel();
		timeCaptionLabel = new javax.swing.JLabel();
		timeValueLabel = new javax.swing.JLabel();

		// Horizontal gap of 10 pixels between the tour column in WEST and the tab pane in CENTER.
		setLayout(new java.awt.BorderLayout(10, 0));

		contentPanel.setLayout(new java.awt.BorderLayout());

		tabs.setFont(new java.awt.Font("Tahoma", 1, 14)); 

		objectsPanel.setLayout(new java.awt.BorderLayout());

		objectsPanel.add(objectsList, java.awt.BorderLayout.CENTER);

		objectsToolBar.setRollover(true);

		addObjectOrdersButton.setIcon(new ImageIcon(getClass().getResource("/globalicons/left_1.png"))); 
		addObjectOrdersButton.setToolTipText("alle Aufträge der ausgewählten Objekte zur Toour hinzufügen");
		addObjectOrdersButton.setFocusable(false);
		addObjectOrdersButton.setHorizontalTextPosition(SwingConstants.CENTER);
		addObjectOrdersButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		addObjectOrdersButton.addActionListener(new AddAllOrdersListener(this));
		objectsToolBar.add(addObjectOrdersButton);

		// BEFORE_LINE_BEGINS puts the tool bar and its left-arrow button on the side facing the
		// tour column in a left-to-right layout.
		objectsPanel.add(objectsToolBar, java.awt.BorderLayout.BEFORE_LINE_BEGINS);

		tabs.addTab("Objekte", objectsPanel);

		ordersPanel.setLayout(new java.awt.BorderLayout());

		ordersToolBar.setRollover(true);

		addOrdersButton.setIcon(new ImageIcon(getClass().getResource("/globalicons/left_1.png"))); 
		addOrdersButton.setToolTipText("alle ausgewählten Aufträge zur Tour hinzufügen");
		addOrdersButton.setFocusable(false);
		addOrdersButton.setHorizontalTextPosition(SwingConstants.CENTER);
		addOrdersButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		addOrdersButton.addActionListener(new AddSelectedOrdersListener(this));
		ordersToolBar.add(addOrdersButton);

		ordersPanel.add(ordersToolBar, java.awt.BorderLayout.BEFORE_LINE_BEGINS);

		ordersPanel.add(ordersList, java.awt.BorderLayout.CENTER);

		forLabel.setHorizontalAlignment(SwingConstants.CENTER);
		forLabel.setText("Aufträge für:");
		headerPanel.add(forLabel);

		objectLabel.setHorizontalAlignment(SwingConstants.CENTER);
		objectLabel.setText("-");
		headerPanel.add(objectLabel);

		// Hidden while all objects are shown; showOrdersFor toggles it.
		showAllButton.setText("für alle Objekte zeigen"); 
		showAllButton.addActionListener(new ShowAllObjectsListener(this));
		headerPanel.add(showAllButton);

		ordersPanel.add(headerPanel, java.awt.BorderLayout.NORTH);

		tabs.addTab("Aufträge", ordersPanel);

		contentPanel.add(tabs, java.awt.BorderLayout.CENTER);

		add(contentPanel, java.awt.BorderLayout.CENTER);

		tourPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("in Tour enthalten"));
		// In BorderLayout's WEST slot, the preferred width of 300 sets the column width and the
		// height is stretched, so 100 only matters when packing.
		tourPanel.setPreferredSize(new java.awt.Dimension(300, 100));
		tourPanel.setLayout(new java.awt.BorderLayout());

		tourPanel.add(tourList, java.awt.BorderLayout.CENTER);

		timePanel.setPreferredSize(new java.awt.Dimension(10, 30));

		timeCaptionLabel.setText("Zeitaufwand:");
		timePanel.add(timeCaptionLabel);

		timeValueLabel.setText("0:00");
		timePanel.add(timeValueLabel);

		tourPanel.add(timePanel, java.awt.BorderLayout.SOUTH);

		add(tourPanel, java.awt.BorderLayout.WEST);

	}
	
// -------------------------------------------------------------------------------------------- getter/setter
	
	/**setzt die anzuzeigende Tour. */
	public final void setTour(Tour tour) {
		// The tour is stored first because refreshTour, showOrdersFor and the object list below
		// all read it. A null tour fails at once in refreshTour.
		this.tour = tour;
		// ShowDetailsListener switches to the orders of the chosen object, and ClearTourListener
		// removes the chosen entry from the tour.
		objectsList.actionListener = new ShowDetailsListener(this);
		tourList.actionListener = new ClearTourListener(this);
		refreshTour();
		showOrdersFor(null);
		// Objects for the tour's date are shown with ObjectSummaryView, whose updateView returns
		// false for an object with no orders outside state 0.
		objectsList.setItems(LineItem.listFor(this.tour.date),
			ObjectSummaryView.class,
			true,
			false,
			"Details",
			null
		);
	}


// -------------------------------------------------------------------------------------------- Hilfsmethoden	
	
	/**Zeigt alle Aufträge des angegebenen Objektes an. */
	void showOrdersFor(LineItem item) {
		// With a null item, objectId stays 0 and objectIdDefined stays false, so Order.listFor(0,
		// date) is asked for the orders and the label reads alle Objekte. Otherwise the object's
		// id and name are used and the show-all button appears.
		int objectId = 0;
		boolean objectIdDefined = false;
		if (item == null) {
			objectLabel.setText("alle Objekte");
			showAllButton.setVisible(false);
		} else {
			objectLabel.setText(item.getName());
			objectIdDefined = true;
			objectId = item.id;
			showAllButton.setVisible(true);
		}
		ordersList.setItems(
			Order.listFor(objectId, tour.date),
			AppointmentView.class,
			true,
			objectIdDefined,
			null,
			null
		);
	}
	
	/**Aktualisiert die aktuelle Tour. */
	final void refreshTour(){
		// Passes a RefreshTourListener, which calls this method again, so the list is rebuilt and
		// the time recomputed whenever it fires that listener.
		tourList.setItems(tour.getItems(), TourItemView.class, false, false, null, new RefreshTourListener(this));
		timeValueLabel.setText(CalendarView.formatMinutes(tour.getDuration()) + " h");
	}

// -------------------------------------------------------------------------------------------- Model

	/**aktuelle Tour. */
	Tour tour = new Tour();
	
// -------------------------------------------------------------------------------------------- Components	
	private javax.swing.JButton addObjectOrdersButton;
	private javax.swing.JButton addOrdersButton;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JPanel headerPanel;
	private javax.swing.JLabel forLabel;
	private javax.swing.JLabel objectLabel;
	private javax.swing.JButton showAllButton;
	/**
	 * Package-visible lists and tabs are used by the action listeners in this package to read
	 * selections and switch tabs.
	 */
	DataList ordersList;
	JPanel ordersPanel;
	private javax.swing.JPanel objectsPanel;
	private Tools.widgets.ToolBar ordersToolBar;
	private Tools.widgets.ToolBar objectsToolBar;
	DataList objectsList;
	javax.swing.JTabbedPane tabs;
	private javax.swing.JLabel timeCaptionLabel;
	private javax.swing.JPanel timePanel;
	private javax.swing.JLabel timeValueLabel;
	DataList tourList;
	private javax.swing.JPanel tourPanel;
	
}
