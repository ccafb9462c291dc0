/*
 * Swing panel for one day, built from a header and a body. The header holds the title, a new-entry
 * button and a search button; the body holds a vertical list of AppointmentPanels. populateEntries
 * rebuilds that list from an EntryFilter. The filter is either passed in and shared, as the month
 * grid does, or built by the panel for a one-day range. next and previous move the date by one day
 * and rebuild. showTooltip and hideTooltip show the appointments that populateEntries stored in a
 * popup anchored at the search button.
 */
package app.calendar.ui;

import Layouts.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import Tools.appointment.Appointment;
import Tools.appointment.EntryFilter;
import Tools.calendar.CalendarView;
import Tools.swing.AppHelper;

public final class DayPanel extends PeriodPanel {
    /**
     * Package-visible; hidden by populateEntries when the day has no entries.
     */
    JButton searchButton;
    private JButton newButton;
    private JLabel titleLabel;
    private JPanel entriesPanel;
    private JPanel spacerPanel;
    private JPanel headerPanel;
    private JPanel footerPanel;
    private JPanel bodyPanel;
    /**
     * The shown day; setDate clears its time fields.
     */
    Calendar date;
    /**
     * Non-null only while the panel uses a filter it built itself, which marks that filter to be
     * rebuilt on each populateEntries and dropped by setDate.
     */
    private Calendar endDate;
    /**
     * Either the shared filter from the constructor or a one-day filter built in populateEntries.
     */
    EntryFilter entryProvider;
    /**
     * Cached popup, reset to null by populateEntries and whenever deleted entries leave the list.
     */
    AppointmentPopup tooltipWindow;
    /**
     * The appointments currently listed, kept for the popup.
     */
    ArrayList entries;

    /**
     * Leaves entryProvider null, so the first populateEntries builds a filter for this date up to
     * the next day.
     */
    public DayPanel() {
        this.buildUi();
    }

    /**
     * endDate stays null, so populateEntries reuses the given filter instead of building its own.
     */
    public DayPanel(EntryFilter prov) {
        this.buildUi();
        this.entryProvider = prov;
    }

    @Override
    protected final void next() {
        this.date = CalendarView.addToField(this.date, 1, Calendar.DATE);
        this.populateEntries();
    }

    @Override
    protected final void previous() {
        this.date = CalendarView.addToField(this.date, -1, Calendar.DATE);
        this.populateEntries();
    }

    /**
     * Drops a filter this panel built itself, so the next populateEntries builds one for the new
     * date; a shared filter is kept. Nothing is redrawn here.
     */
    protected final void setDate(Calendar date, Calendar toDate) {
        CalendarView.clearTime(date);
        this.date = date;
        if (this.endDate != null) {
            this.entryProvider = null;
        }
        this.endDate = null;
    }

    /**
     * The date must be set first, since the title and the filter range are derived from it.
     */
    protected final void populateEntries() {
        this.titleLabel.setText(AppHelper.formatDayMonth(this.date));
        this.entriesPanel.removeAll();

        // Without a shared filter, one is built covering this date up to the next day, and built
        // again whenever the date changes.
        if (this.entryProvider == null || this.endDate != null) {
            this.endDate = CalendarView.addToField(this.date, 1, Calendar.DATE);
            this.entryProvider = new EntryFilter(this.date, this.endDate);
        }

        ArrayList dayEntries = this.entryProvider.collectEntries(this.date);
        this.entries = new ArrayList();
        this.tooltipWindow = null;
        // Shown by default and hidden again just below when no entry falls on this day.
        this.searchButton.setVisible(true);

        if (dayEntries.isEmpty()) {
            this.searchButton.setVisible(false);
        } else if (this.entries == null) {
            this.entries = new ArrayList();
        }

        // Each appointment is recorded for the popup and gets its own panel, which is registered
        // with the appointment through addComponent and refreshed before it is added.
        Iterator i = dayEntries.iterator();

        while (i.hasNext()) {
            Appointment ev = (Appointment) i.next();
            this.entries.add(ev);
            AppointmentPanel entryPanel = new AppointmentPanel(ev);
            ev.addComponent(entryPanel);
            entryPanel.refresh();
            this.entriesPanel.add(entryPanel);
        }

        // Needed after removeAll and add so the changed list is redrawn.
        this.entriesPanel.updateUI();
    }

    private void buildUi() {
        this.headerPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.newButton = new JButton();
        this.searchButton = new JButton();
        this.bodyPanel = new JPanel();
        this.spacerPanel = new JPanel();
        this.entriesPanel = new JPanel();
        this.footerPanel = new JPanel();

        this.setBorder(BorderFactory.createEtchedBorder());
        this.setLayout(new BorderLayout());
        this.headerPanel.addMouseListener(new DayHoverListener(this));
        this.headerPanel.setLayout(new BorderLayout());
        // Style 1 is Font.BOLD.
        this.titleLabel.setFont(new Font("Tahoma", 1, 14));
        this.titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.titleLabel.setText("Tag");
        // The string constraints equal BorderLayout.CENTER, EAST, WEST and NORTH; "First" and
        // "Last" are PAGE_START and PAGE_END.
        this.headerPanel.add(this.titleLabel, "Center");
        this.newButton.setIcon(new ImageIcon(
                getClass().getResource("/smpk/neu.png")));
        this.newButton.setToolTipText("Neuer Eintrag");
        this.newButton.setMargin(new Insets(0, 0, 0, 0));
        this.newButton.addActionListener(new DayNewEntryListener(this));
        this.headerPanel.add(this.newButton, "East");
        this.searchButton.setIcon(new ImageIcon(
                getClass().getResource("/smpk/suchen.png")));
        this.searchButton.setToolTipText("Tooltip anzeigen");
        this.searchButton.setMargin(new Insets(0, 0, 0, 0));
        this.searchButton.addMouseListener(new DayCellHoverListener(this));
        this.searchButton.addActionListener(new DayCellActionListener(this));
        this.headerPanel.add(this.searchButton, "West");
        this.add(this.headerPanel, "North");
        this.bodyPanel.setLayout(new BorderLayout());
        this.bodyPanel.add(this.spacerPanel, "First");
        this.entriesPanel.setLayout(new VerticalLayout());
        this.bodyPanel.add(this.entriesPanel, "Center");
        this.bodyPanel.add(this.footerPanel, "Last");
        this.add(this.bodyPanel, "Center");
    }

    // Shows the popup listing this day's entries next to the search button
    void showTooltip(MouseEvent event) {
        // The list is null until populateEntries first runs, and nothing is shown then.
        if (this.entries != null) {
            // Deleted entries (id 0) leave the list, and the popup is built again without them.
            if (this.entries.removeIf(o -> ((Appointment) o).id == 0)) this.tooltipWindow = null;
            // The popup is rebuilt only after a reset; otherwise the cached window is reused.
            if (this.tooltipWindow == null) {
                this.tooltipWindow = new AppointmentPopup();
                this.tooltipWindow.setAppointments(this.entries);
            }
            this.tooltipWindow.showAt(this.searchButton);
        }
    }

    /**
     * Only hides the popup, so a later showTooltip can show it again without rebuilding it.
     */
    void hideTooltip(MouseEvent event) {
        if (this.tooltipWindow != null) {
            this.tooltipWindow.setVisible(false);
        }
    }
}
