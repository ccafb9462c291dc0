/*
 * Booking module window with a toolbar of actions above a read-only table of bookings, backed by a
 * SQL result grid. The constructor builds the widgets and gives each button a listener that holds
 * this frame. Those listeners reach back through the package-visible resultGrid to reload it,
 * delete rows or read the selected id. resultGrid is created only in loadContent, so anything that
 * touches it needs that method to have run first. refreshContent then re-runs the grid's query.
 */
package app.booking;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import Tools.table.columns.SqlResultTable;
import accounting.ledger.Booking;
import app.main.ModuleFrame;
import javax.swing.SwingConstants;

public class BookingFrame extends ModuleFrame
{
    private JButton importSkrButton;
    private JButton accountViewButton;
    private JButton accountBalancesButton;
    private JButton newSimpleButton;
    private JButton deleteButton;
    private JButton newBookingButton;
    private JButton refreshButton;
    private JButton clearSearchButton;
    private JPanel contentPanel;
    private JPanel footerPanel;
    private JXTable bookingTable;
    private JScrollPane tableScrollPane;
    private JToolBar toolBar;
    /**
     * Package-visible so the listeners and the table mouse handler can reload it, delete selected
     * rows and read the selected id. It is null until loadContent runs.
     */
    SqlResultTable resultGrid;

    /**
     * Lays out the toolbar at the top of contentPanel and the table in a scroll pane at its
     * centre. contentPanel goes in the frame centre, and an empty footer panel goes at PAGE_START.
     */
    public BookingFrame()
    {
        contentPanel = new JPanel();
        toolBar = new JToolBar();
        newBookingButton = new JButton();
        newSimpleButton = new JButton();
        deleteButton = new JButton();
        refreshButton = new JButton();
        clearSearchButton = new JButton();
        importSkrButton = new JButton();
        accountViewButton = new JButton();
        accountBalancesButton = new JButton();
        tableScrollPane = new JScrollPane();
        bookingTable = new JXTable();
        footerPanel = new JPanel();
        // The vertical gap of 5 pixels separates the toolbar from the table.
        contentPanel.setLayout(new BorderLayout(0, 5));
        toolBar.setFloatable(false);
        // A preferred height of 55 leaves room for the icon buttons, whose maximum height is 50.
        toolBar.setPreferredSize(new Dimension(897, 55));
        // Icons load from the classpath. getResource returns null for a missing file, and the
        // ImageIcon URL constructor then throws, so these resource paths must exist.
        newBookingButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png")));
        newBookingButton.setText("Neue Buchung");
        newBookingButton.setFocusable(false);
        // Text is centred horizontally and placed below the icon, stacking the label under the
        // image.
        newBookingButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newBookingButton.setMaximumSize(new Dimension(95, 50));
        newBookingButton.setMinimumSize(new Dimension(95, 50));
        newBookingButton.setPreferredSize(new Dimension(95, 32));
        newBookingButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Each listener receives this frame so it can reach resultGrid when its button fires.
        newBookingButton.addActionListener(new BookingFrameNewListener(this));
        toolBar.add(newBookingButton);
        newSimpleButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png")));
        newSimpleButton.setText("Neu (einfach)");
        newSimpleButton.setFocusable(false);
        newSimpleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newSimpleButton.setMaximumSize(new Dimension(95, 50));
        newSimpleButton.setMinimumSize(new Dimension(95, 50));
        newSimpleButton.setPreferredSize(new Dimension(95, 32));
        newSimpleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        newSimpleButton.addActionListener(new NewSimpleListener(this));
        toolBar.add(newSimpleButton);
        deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png")));
        deleteButton.setText("Löschen");
        deleteButton.setFocusable(false);
        deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteButton.setMaximumSize(new Dimension(95, 50));
        deleteButton.setMinimumSize(new Dimension(95, 50));
        deleteButton.setPreferredSize(new Dimension(90, 32));
        deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteButton.addActionListener(new BookingFrameDeleteListener(this));
        toolBar.add(deleteButton);
        refreshButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png")));
        refreshButton.setText("Aktualisieren");
        refreshButton.setFocusable(false);
        refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
        refreshButton.setMaximumSize(new Dimension(95, 50));
        refreshButton.setMinimumSize(new Dimension(95, 50));
        refreshButton.setPreferredSize(new Dimension(150, 32));
        refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        refreshButton.addActionListener(new BookingFrameRefreshListener(this));
        toolBar.add(refreshButton);
        clearSearchButton.setIcon(new ImageIcon(getClass().getResource("/smp1/leeren.png")));
        clearSearchButton.setText("Suche leeren");
        clearSearchButton.setFocusable(false);
        clearSearchButton.setHorizontalTextPosition(SwingConstants.CENTER);
        clearSearchButton.setMaximumSize(new Dimension(95, 50));
        clearSearchButton.setMinimumSize(new Dimension(95, 50));
        clearSearchButton.setPreferredSize(new Dimension(140, 32));
        clearSearchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        clearSearchButton.addActionListener(new BookingFrameClearSearchListener(this));
        toolBar.add(clearSearchButton);
        // The last three buttons have no icon and no size limits, so they take the natural size of
        // their text.
        importSkrButton.setText("Import SKR");
        importSkrButton.setFocusable(false);
        importSkrButton.setHorizontalTextPosition(SwingConstants.CENTER);
        importSkrButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        importSkrButton.addActionListener(new ImportSkrListener(this));
        toolBar.add(importSkrButton);
        accountViewButton.setText("Kto.-Ansicht");
        accountViewButton.setFocusable(false);
        accountViewButton.setHorizontalTextPosition(SwingConstants.CENTER);
        accountViewButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        accountViewButton.addActionListener(new AccountViewListener(this));
        toolBar.add(accountViewButton);
        accountBalancesButton.setText("Kto.-Stände");
        accountBalancesButton.setFocusable(false);
        accountBalancesButton.setHorizontalTextPosition(SwingConstants.CENTER);
        accountBalancesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        accountBalancesButton.addActionListener(new AccountBalancesListener(this));
        toolBar.add(accountBalancesButton);

        contentPanel.add(toolBar, BorderLayout.NORTH);
        // The table starts with an empty model, and the SQL grid fills it once loadContent has
        // bound it.
        bookingTable.setModel(new DefaultTableModel(new Object[0][], new String[0]));
        // Rows cannot be edited in place; changes go through the booking dialog that a double
        // click opens.
        bookingTable.setEditable(false);
        // A double click on a row opens that booking and reloads the grid when the dialog reports
        // success.
        bookingTable.addMouseListener(new BookingTableMouseListener(this));
        tableScrollPane.setViewportView(bookingTable);
        contentPanel.add(tableScrollPane, BorderLayout.CENTER);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        // The footer has no children; its group layout only gives it a preferred area of 668 by
        // 205 pixels that can stretch without limit.
        GroupLayout footerPanelLayout = new GroupLayout(footerPanel);
        footerPanel.setLayout(footerPanelLayout);
        footerPanelLayout.setHorizontalGroup(
            footerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 668, Short.MAX_VALUE));
        footerPanelLayout.setVerticalGroup(
            footerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 205, Short.MAX_VALUE));
        // Because it is added at PAGE_START, this blank area sits above contentPanel.
        getContentPane().add(footerPanel, BorderLayout.PAGE_START);

        // Sizes the frame to the preferred sizes of its components.
        pack();
    }

    //<editor-fold defaultstate="collapsed" desc="ModuleFrame-Methods">
    @Override
    protected final String getModuleTitle()
    {
        return "Buchungen erfassen";
    }

    @Override
    protected final void loadContent()
    {
        // The grid is bound to bookingTable, and this is the point where resultGrid becomes
        // non-null.
        resultGrid = new SqlResultTable("Buchungen");
        resultGrid.setTable(bookingTable);
        resultGrid.setTableName(Booking.tableName, null);
        resultGrid.addColumnWithVisibility("DATUM", true);
        // This computed column joins JAHR, a dash and PERIODE, so year 1 with period 3 shows as
        // "1-3" under the header Buchungsperiode.
        resultGrid.addVisibleColumn("JAHR || '-' || PERIODE", "Buchungsperiode");
        resultGrid.setColumnOption("JAHR || '-' || PERIODE", "JAHRPER");
        resultGrid.addColumnWithVisibility("BUCHUNGSTEXT", true);
        resultGrid.addColumnWithVisibility("BETRAG", true);
    }

    @Override
    protected final void refreshContent()
    {
        // Re-runs the grid's query and needs loadContent to have created resultGrid first.
        resultGrid.reload();
    }

    /**
     * Activation and deactivation need no work in this module.
     */
    @Override
    protected final void onActivate(boolean bln)
    {
    }
    //</editor-fold>
}
