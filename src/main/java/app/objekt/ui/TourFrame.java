/*
 * Internal frame for tour planning, split into two halves. The left half has a toolbar with new,
 * delete and print buttons above a table of stored tours; the right half shows the total time,
 * employees and entries of the selected tour. The constructor only builds and wires components.
 * The table's data model tourQuery is created when the frame is opened, by TourFrameListener,
 * which also attaches the selection listener that fills the right half. Package-visible fields are
 * the ones those listeners read or write.
 */
package app.objekt.ui;

import Layouts.FormularLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTable;

import messaging.ChangeSource;
import viewer.ObjectViewer;
import Tools.widgets.ToolBar;
import Tools.gui.list.DataList;
import Tools.swing.DbTableView;

/**Tourenplanung. 
 * - Auswahl einer Tour aus allen Touren
 * - Anzeige der ausgewählten Tour
 * 
 */
public class TourFrame extends JInternalFrame implements ChangeSource, ObjectViewer {

	/** Neuer Tourenplanungs-Frame. */
	public TourFrame() {
		toursPanel = new JPanel();
		toolbarPanel = new JPanel();
		toolBar = new ToolBar();
		newTourButton = new JButton();
		deleteTourButton = new JButton();
		printButton = new JButton();
		tableScroll = new JScrollPane();
		tourTable = new JXTable();
		selectedTourPanel = new JPanel();
		detailsPanel = new JPanel();
		timeCaptionLabel = new JLabel();
		timeValueLabel = new JLabel();
		employeeCaptionLabel = new JLabel();
		employeesLabel = new JLabel();
		tourItemsList = new DataList();

		setTitle("Touren");
		// This listener creates tourQuery when the frame is opened, and tourQuery stays null until
		// then. The button listeners and the table mouse adapter all dereference it, so they need
		// the frame to have been opened first.
		addInternalFrameListener(new TourFrameListener(this));
		// One row and two columns: the tour list fills the left half and the selected tour's
		// details fill the right half, each with equal width.
		getContentPane().setLayout(new GridLayout(1, 2));

		toursPanel.setBorder(BorderFactory.createTitledBorder("Touren"));
		toursPanel.setLayout(new BorderLayout());

		toolbarPanel.setPreferredSize(new Dimension(100, 70));

		toolBar.setRollover(true);
		newTourButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png"))); 
		newTourButton.setText("Neue Tour");
		newTourButton.setFocusable(false);
		newTourButton.setHorizontalTextPosition(SwingConstants.CENTER);
		// Text sits centred below the icon. setFocusable(false) keeps keyboard focus off the
		// button when it is clicked.
		newTourButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		newTourButton.addActionListener(new NewTourListener(this));
		toolBar.add(newTourButton);

		deleteTourButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png"))); 
		deleteTourButton.setText("Tour löschen");
		deleteTourButton.setFocusable(false);
		deleteTourButton.setHorizontalTextPosition(SwingConstants.CENTER);
		deleteTourButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		deleteTourButton.addActionListener(new DeleteTourListener(this));
		toolBar.add(deleteTourButton);

		printButton.setIcon(new ImageIcon(getClass().getResource("/smp1/drucken.png"))); 
		printButton.setText("Drucken");
		printButton.setFocusable(false);
		printButton.setHorizontalTextPosition(SwingConstants.CENTER);
		printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		printButton.addActionListener(new PrintTourListener(this));
		toolBar.add(printButton);

		GroupLayout toolbarPanelLayout = new GroupLayout(toolbarPanel);
		toolbarPanel.setLayout(toolbarPanelLayout);
		toolbarPanelLayout.setHorizontalGroup(
			toolbarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(toolBar, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
		);
		// Vertically, a flexible gap of at least 16 pixels sits above a tool bar fixed at 54
		// pixels, which pins the bar to the panel's bottom edge. 16 plus 54 gives the panel's
		// preferred height of 70.
		toolbarPanelLayout.setVerticalGroup(
			toolbarPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, toolbarPanelLayout.createSequentialGroup()
			.addContainerGap(16, Short.MAX_VALUE)
			.addComponent(toolBar, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
		);

		toursPanel.add(toolbarPanel, BorderLayout.NORTH);

		// Empty placeholder model; TourFrameListener later hands this table to tourQuery with
		// setTable.
		tourTable.setModel(new javax.swing.table.DefaultTableModel(
			new Object [][] {

			},
			new String [] {

			}
		));
		tourTable.setDragEnabled(true);
		tourTable.setEditable(false);
		// Double-clicking a row opens that tour for editing through TourTableMouseAdapter.
		tourTable.addMouseListener(new TourTableMouseAdapter(this));
		tableScroll.setViewportView(tourTable);

		toursPanel.add(tableScroll, BorderLayout.CENTER);

		getContentPane().add(toursPanel);

		selectedTourPanel.setBorder(BorderFactory.createTitledBorder("Ausgewählte Tour"));
		selectedTourPanel.setLayout(new BorderLayout());

		// Caption and value labels are added in pairs, time first and then employees.
		// TourSelectionListener and RefreshDetailsListener overwrite the two value labels.
		detailsPanel.setLayout(new FormularLayout());

		timeCaptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		timeCaptionLabel.setText("Zeitaufwand");
		detailsPanel.add(timeCaptionLabel);

		timeValueLabel.setText("0:00");
		detailsPanel.add(timeValueLabel);

		employeeCaptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		employeeCaptionLabel.setText("Mitarbeiter");
		detailsPanel.add(employeeCaptionLabel);

		employeesLabel.setText("-");
		detailsPanel.add(employeesLabel);

		selectedTourPanel.add(detailsPanel, BorderLayout.PAGE_START);

		selectedTourPanel.add(tourItemsList, BorderLayout.CENTER);

		getContentPane().add(selectedTourPanel);

		// Sizes the frame from the halves' preferred sizes, before any tour data is loaded.
		pack();
	}

	@Override
	public final void attach(ChangeSource source) {
	}

	@Override
	public final void receive(String permissionName, Object resource) {
	}

	@Override
	public final void setEditable(boolean hasChanged) {
	}

// -------------------------------------------------------------------------------------------- Components	
	private javax.swing.JLabel employeeCaptionLabel;
	private javax.swing.JPanel detailsPanel;
	private javax.swing.JButton deleteTourButton;
	private javax.swing.JButton printButton;
	private javax.swing.JButton newTourButton;
	private javax.swing.JPanel selectedTourPanel;
	private javax.swing.JScrollPane tableScroll;
	private javax.swing.JPanel toursPanel;
	private javax.swing.JPanel toolbarPanel;
	private javax.swing.JLabel timeCaptionLabel;
	/**
	 * Package-visible so the selection and refresh listeners can refill it with the selected
	 * tour's entries.
	 */
	DataList tourItemsList;
	JLabel employeesLabel;
	JLabel timeValueLabel;
	JXTable tourTable;
	private ToolBar toolBar;
	//Queries
	DbTableView tourQuery;
}
