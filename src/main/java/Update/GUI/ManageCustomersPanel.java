/*
 * Shows two lists of club members: on the left those the query marks for debiting, on the right
 * those picked for extension, with a toolbar to reload, reconcile a bank statement, extend and
 * lock, plus a search bar. The two ArrayLists debitCustomers and selectedCustomers are the state
 * shared with the package's listeners, which move members between them and then call
 * refreshDebitList and refreshExtendList to rebuild the JList models. reloadCustomers replaces the
 * left collection with a new query result and empties the right one; every list change becomes
 * visible only after the matching refresh call.
 */
package Update.GUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import Tools.QueryBuilder;
import Tools.widgets.ToolBar;
import Tools.gui.panels.BasePanel;
import Update.club.ClubMember;
import app.main.MainFrame;

/**
 * Panel zum Aktualisieren der Kundendaten und verwalten der Abbuchungen.
 */
public final class ManageCustomersPanel extends BasePanel {

	/** Kunden, die verlaengert werden sollen (rechte Liste) */
	ArrayList selectedCustomers = new ArrayList();

	/** Gesamtbestand der mitgliedschaftsberechtigten Kunden */
	ArrayList debitCustomers = new ArrayList();

	/** der Aktualisieren-Button */
	JButton refreshButton;

	/** die linke Liste */
	JList debitList;

	/** die rechte Liste */
	JList extendList;

	/** das Suchfeld */
	JTextField searchField;

	/**
	 * Konstruktor, baut die Oberflaeche auf.
	 */
	public ManageCustomersPanel() {
		super();
		// initComponents must run before any refresh or reload call, since it creates debitList,
		// extendList and the buttons those methods touch.
		initComponents();
	}

	/** {@inheritDoc} */
	@Override
	protected final String getTitle() {
		// The title contains a line break between its two words.
		return "Mitgliedschaft\nverlängern";
	}

	/** {@inheritDoc} */
	@Override
	protected final void loadData() {
	}

	/** {@inheritDoc} */
	@Override
	protected final void disableActions() {
		// Hides the whole search bar, including the field and both match buttons.
		this.searchPanel.setVisible(false);
	}

	/**
	 * Aktualisiert die Anzeige der rechten Liste.
	 */
	final void refreshExtendList() {
		// A fresh model is built on every call instead of changing the current one, and the order
		// follows selectedCustomers unchanged, with no sorting unlike the left list.
		DefaultListModel dlm = new DefaultListModel();
		// With a null collection the method returns before setModel, leaving the previously shown
		// entries in place.
		if (this.selectedCustomers == null) {
			return;
		}
		Iterator iterator = this.selectedCustomers.iterator();
		while (iterator.hasNext()) {
			dlm.addElement(iterator.next());
		}
		// setModel swaps the displayed data; updateUI also re-applies the look-and-feel delegate,
		// which forces the list to be redrawn.
		this.extendList.setModel(dlm);
		this.extendList.updateUI();
	}

	/**
	 * Sortiert und aktualisiert die Anzeige der linken Liste.
	 */
	final void refreshDebitList() {
		// Same rebuild as refreshExtendList, but the backing collection itself is sorted in place
		// first, so debitCustomers stays sorted by toString afterwards.
		DefaultListModel dlm = new DefaultListModel();
		if (this.debitCustomers == null) {
			return;
		}
		// Sorting by toString replaces the FIRMA, NAME order delivered by the query.
		sortCustomers(this.debitCustomers);
		Iterator iterator = this.debitCustomers.iterator();
		while (iterator.hasNext()) {
			dlm.addElement(iterator.next());
		}
		this.debitList.setModel(dlm);
		this.debitList.updateUI();
	}

	/**
	 * Nimmt eine Abfrage vor und startet das Verarbeiten der Daten.
	 */
	final void reloadCustomers() {
		// The wait cursor covers only the database query; it is reset before the lists are
		// redrawn.
		MainFrame.applyWaitCursor(this, true);

		// Three conditions are added to the select on updateclub_view: NICHT_ABBUCHEN = 0,
		// GESPERRT = 0 and ABBUCHUNG IS NOT NULL.
		final QueryBuilder qb =
		 new QueryBuilder("updateclub_view");
		qb.addClause("NICHT_ABBUCHEN = 0", true);
		qb.addClause("GESPERRT = 0", true);
		qb.addClause("ABBUCHUNG IS NOT NULL", true);
		qb.setOrderBy("FIRMA, NAME ASC");
		// The query result replaces the collection object, so a reference to the old list held
		// elsewhere no longer reflects what the panel shows.
		this.debitCustomers = ClubMember.queryCustomers(qb.buildSelect());
		// Any pending selection for extension is discarded on every reload.
		this.selectedCustomers.clear();

		MainFrame.applyWaitCursor(this, false);

		// refreshDebitList sorts the new result before it is shown.
		refreshDebitList();
		refreshExtendList();
	}

	/**
	 * Sortiert eine Liste von Kundendaten (Collection von Objects).
	 * @param col Collection von Kundendaten
	 */
	private static void sortCustomers(final ArrayList col) {
		// Entries with equal text keep their current relative order, because Collections.sort is
		// stable.
		Collections.sort(col, new ToStringComparator());
	}

											// <editor-fold defaultstate="collapsed" desc=" GUI ">
	/** das Panel mit der Buttonleiste */
	private JPanel buttonPanel;

	/** Teil der Buttonleiste */
	private ToolBar toolBar;

	/** Teil der Buttonleiste */
	private JButton reconcileButton;

	/** Teil der Buttonleiste */
	private JButton extendButton;

	/** Teil der Buttonleiste */
	private JButton lockButton;

	/** das untere Panel mit den beiden Listen */
	private JPanel listsPanel;

	/** Panel der linken Liste */
	private JPanel debitPanel;

	/** Titel der linken Liste */
	private JLabel debitLabel;

	/** die linke Scrollpane */
	private JScrollPane debitScroll;

	/** Panel der rechten Liste */
	private JPanel extendPanel;

	/** Titel der rechten Liste */
	private JLabel extendLabel;

	/** die rechte Scrollpane */
	private JScrollPane extendScroll;

	/**
	 * The head panel with search field.
	 */
	private JPanel searchPanel;

	/**
	 * Label for the search field.
	 */
	private JLabel searchLabel;

	/**
	 * Button "naechster Treffer".
	 */
	private JButton nextMatchButton;

	/**
	 * Button "vorheriger Treffer".
	 */
	private JButton previousMatchButton;

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
        // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created first, then configured and wired to its listener, then laid
        // out; the order of the later toolbar add calls decides the button order.
        buttonPanel = new javax.swing.JPanel();
        toolBar = new ToolBar();
        refreshButton = new javax.swing.JButton();
        reconcileButton = new javax.swing.JButton();
        extendButton = new javax.swing.JButton();
        lockButton = new javax.swing.JButton();
        listsPanel = new javax.swing.JPanel();
        debitPanel = new javax.swing.JPanel();
        debitScroll = new javax.swing.JScrollPane();
        debitList = new javax.swing.JList();
        debitLabel = new javax.swing.JLabel();
        extendPanel = new javax.swing.JPanel();
        extendScroll = new javax.swing.JScrollPane();
        extendList = new javax.swing.JList();
        extendLabel = new javax.swing.JLabel();
        searchPanel = new javax.swing.JPanel();
        searchField = new javax.swing.JTextField();
        searchLabel = new javax.swing.JLabel();
        previousMatchButton = new javax.swing.JButton();
        nextMatchButton = new javax.swing.JButton();

        toolBar.setRollover(true);

        // getResource looks the icon up on the class path; if the resource is absent it returns
        // null and the ImageIcon constructor throws.
        refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/suchen.png")));	// NOI18N
        refreshButton.setText("Aktualisieren");
        refreshButton.setToolTipText("Anzeige aktualisieren");
        // Non-focusable buttons leave keyboard focus where it was, for example in the search
        // field.
        refreshButton.setFocusable(false);
        // Centered horizontal text with a bottom vertical text position puts the caption below the
        // icon; the same settings repeat for each toolbar button.
        refreshButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        refreshButton.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        refreshButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // ReloadListener calls reloadCustomers; ReconcileListener triggers this same button
        // through doClick when it finishes.
        refreshButton.addActionListener(new ReloadListener(this));

        toolBar.add(refreshButton);

        reconcileButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/oeffnenDatei.png")));	// NOI18N
        reconcileButton.setText("Kontoauszug abgleichen");
        reconcileButton.setToolTipText("Kontoauszug aus Datei importieren");
        reconcileButton.setFocusable(false);
        reconcileButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        reconcileButton.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        reconcileButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // ReconcileListener reads a bank statement CSV and extends or blocks matching members.
        reconcileButton.addActionListener(new ReconcileListener(this));

        toolBar.add(reconcileButton);

        extendButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/berechnen.png")));	// NOI18N
        extendButton.setText("Verlängern");
        extendButton.setToolTipText("Kunden in der rechten Liste jetzt verlängern");
        extendButton.setFocusable(false);
        extendButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        extendButton.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        extendButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // ExtendListener processes every member in the right list.
        extendButton.addActionListener(new ExtendListener(this));

        toolBar.add(extendButton);

        lockButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/abbrechen.png")));	// NOI18N
        lockButton.setText("Sperren");
        lockButton.setToolTipText("links markierten Kunden sperren");
        lockButton.setFocusable(false);
        lockButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        lockButton.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        lockButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // LockListener acts on the member selected in the left list, not the right one.
        lockButton.addActionListener(new LockListener(this));

        toolBar.add(lockButton);

        // The button panel holds just the toolbar, stretched across the full width: 894 by 55
        // pixels preferred, growing without limit.
        javax.swing.GroupLayout buttonPanelLayout = new javax.swing.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 894, Short.MAX_VALUE)
            .addGroup(buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(toolBar, javax.swing.GroupLayout.DEFAULT_SIZE, 894, Short.MAX_VALUE))
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 55, Short.MAX_VALUE)
            .addGroup(buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(toolBar, javax.swing.GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE))
        );

        // GridLayout with one row and zero columns splits the width evenly among however many
        // panels are added, here the two list panels.
        listsPanel.setLayout(new java.awt.GridLayout(1, 0));

        debitPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        // Single selection matches the listeners, which only ever read getSelectedIndex.
        debitList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Double clicks on the left list move a member to the right list via
        // LeftListClickListener.
        debitList.addMouseListener(new LeftListClickListener(this));
        debitScroll.setViewportView(debitList);

        debitLabel.setText("Kunden von denen abgebucht werden sollte");

        javax.swing.GroupLayout debitPanelLayout = new javax.swing.GroupLayout(debitPanel);
        debitPanel.setLayout(debitPanelLayout);
        // The label sits at the top with a stretchable trailing gap, and the scroll pane fills the
        // full width below it, 443 pixels preferred.
        debitPanelLayout.setHorizontalGroup(
            debitPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(debitPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(debitLabel)
                .addContainerGap(222, Short.MAX_VALUE))
            .addComponent(debitScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE)
        );
        // Vertically only the scroll pane grows, 473 pixels preferred, so extra height goes to the
        // list and not to the label.
        debitPanelLayout.setVerticalGroup(
            debitPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(debitPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(debitLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(debitScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
        );

        // Added first, so the debit panel occupies the left grid cell.
        listsPanel.add(debitPanel);

        extendPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        extendList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // A double click here moves the member back to the left via RightListClickListener.
        extendList.addMouseListener(new RightListClickListener(this));
        extendScroll.setViewportView(extendList);

        extendLabel.setText("Diese Kunden verlängern");

        javax.swing.GroupLayout extendPanelLayout = new javax.swing.GroupLayout(extendPanel);
        extendPanel.setLayout(extendPanelLayout);
        extendPanelLayout.setHorizontalGroup(
            extendPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(extendPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(extendLabel)
                .addContainerGap(313, Short.MAX_VALUE))
            .addComponent(extendScroll, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE)
        );
        extendPanelLayout.setVerticalGroup(
            extendPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(extendPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(extendLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(extendScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE))
        );

        // The second add puts the extension panel in the right grid cell.
        listsPanel.add(extendPanel);

        searchPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Suche"));

        // The key listener reads the search text on each key release.
        searchField.addKeyListener(new SearchKeyListener(this));

        searchLabel.setText("Suche");

        previousMatchButton.setText("vorheriger Treffer");
        previousMatchButton.addActionListener(new PreviousMatchListener(this));

        nextMatchButton.setText("nächster Treffer");
        nextMatchButton.addActionListener(new NextMatchListener(this));

        javax.swing.GroupLayout searchPanelLayout = new javax.swing.GroupLayout(searchPanel);
        searchPanel.setLayout(searchPanelLayout);
        // Search row: label, a fixed 192-pixel field, an 18-pixel gap, then the two buttons, with
        // the remaining width as a trailing gap of 383 pixels preferred.
        searchPanelLayout.setHorizontalGroup(
            searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(searchPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(searchLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(searchField, javax.swing.GroupLayout.PREFERRED_SIZE, 192, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(previousMatchButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nextMatchButton)
                .addContainerGap(383, Short.MAX_VALUE))
        );
        // All four search components share one baseline-aligned row.
        searchPanelLayout.setVerticalGroup(
            searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(searchPanelLayout.createSequentialGroup()
                .addGroup(searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(searchField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchLabel)
                    .addComponent(previousMatchButton)
                    .addComponent(nextMatchButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The top-level layout stacks search bar, button bar and the two lists; all three stretch
        // horizontally.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(searchPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(buttonPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(listsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 894, Short.MAX_VALUE)
        );
        // Search and button bars keep their preferred height, so any extra vertical space goes to
        // the lists panel, 508 pixels preferred.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(searchPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(listsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

		// </editor-fold>
}
