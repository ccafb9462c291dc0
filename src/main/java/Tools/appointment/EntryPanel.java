/*
 * Shows one appointment as a row: a left date block with a coloured bar and a relative-day label,
 * the entry's text as HTML in the centre, and two buttons on the right for the action menu and for
 * opening linked records. The constructor builds the widgets and wires their listeners, then
 * stores the entry and host list and calls refresh, which fills every label from the entry's
 * current fields. Edits made by double-clicking only refresh this row, while deleting or adding a
 * follow-up entry asks the host EntryList to reload all its rows.
 */
package Tools.appointment;

import Tools.calendar.CalendarView;
import Tools.dialog.ConfirmDialog;
import Tools.fileutil.HtmlBuilder;
import Tools.gui.view.ViewOpener;
import Tools.messages.Dialogs;
import app.animals.AnimalManager;
import app.animal.Animal;
import app.animal.gui.AnimalFormPanel;
import app.contacts.ContactHelper;
import app.contacts2.ContactEditForm;
import app.contacts3.Contact;
import app.invoice.ui.DocumentEditor;
import app.invoice.ui.DocumentView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.LineBorder;

final public class EntryPanel extends javax.swing.JPanel {

    /**
     * Action menu opened by settingsButton; it holds only the delete and follow-up items.
     */
    JPopupMenu popupMenu = new JPopupMenu();
    private JMenuItem deleteItem = new JMenuItem();
    private JMenuItem followUpItem = new JMenuItem();
    private JPanel datePanel = new JPanel();
    private JLabel dateLabel = new JLabel();
    private JLabel timeLabel = new JLabel();
    private JLabel colorBar = new JLabel();
    private JLabel diffLabel = new JLabel();
    private JScrollPane scrollPane = new JScrollPane();
    private JTextPane textPane = new JTextPane();
    JButton settingsButton;
    private JPanel buttonPanel = new JPanel();
    JButton searchButton;
    /**
     * Created on the first click of searchButton and reused after that, so its items list the
     * links the entry had at that moment.
     */
    JPopupMenu gotoMenu;
    Appointment entry;
    EntryList host;

    /**
     * Creates new form EntryPanel
     */
    public EntryPanel(Appointment entry, EntryList host) {
        
        // The listeners below use the constructor parameters entry and host, so they work even
        // though the fields are assigned only near the end of the constructor.
        deleteItem.setIcon(new ImageIcon(this.getClass().getResource("/smp1/loeschen.png")));
        deleteItem.setText("Eintrag löschen");
        deleteItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                boolean result = Dialogs.confirm("Diesen Eintrag wirklich löschen?");
                if (result) {
                    // After a confirmed delete the host reloads every row, which drops this panel
                    // rather than refreshing it.
                    entry.delete();
                    host.reload(true);
                }
            }
        });
        popupMenu.add(deleteItem);
        followUpItem.setIcon(new ImageIcon(this.getClass().getResource("/smp1/neu.png")));
        followUpItem.setText("Folge-Eintrag anlegen");
        followUpItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The dialog works on the object returned by copy(), not on this entry; on confirm
                // only the host list is reloaded, since the new entry needs a row of its own.
                Appointment entry2 = entry.copy();
                boolean result = ConfirmDialog.showDialog(new EntryRequest(entry2, host.owner));
                if (result) {
                    host.reload(true);
                }
            }
        });
        popupMenu.add(followUpItem);

        // Caps how tall and wide this row may grow in containers that respect maximum sizes.
        this.setMaximumSize(new Dimension(2000, 300));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                // Double-click edits only entries with a positive id. This listener covers the
                // panel's own area; clicks on the text pane reach only the text pane's listener,
                // so it registers its own handler with the same logic.
                if (evt.getClickCount() == 2 && entry.id > 0) {
                    boolean result = ConfirmDialog.showDialog(new EntryRequest(entry, host.owner));
                    if (result) {
                        refresh();
                    }
                }
            }
        });
        this.setLayout(new java.awt.BorderLayout());

        datePanel.setPreferredSize(new java.awt.Dimension(130, 65));
        // AbsoluteLayout places components at fixed pixel positions: the colour bar fills x 0 to
        // 10, and the three labels sit at x 20 in rows at y 0, 20 and 40.
        datePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        dateLabel.setText("Datum");
        datePanel.add(dateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, -1, -1));

        timeLabel.setText("Zeit");
        datePanel.add(timeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));
        colorBar.setOpaque(true);

        datePanel.add(colorBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 10, 70));

        // Font style 2 is Font.ITALIC, so the relative-day text appears in italics.
        diffLabel.setFont(new java.awt.Font("Tahoma", 2, 11)); // NOI18N
        diffLabel.setText("Diff");
        datePanel.add(diffLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 100, -1));

        this.add(datePanel, java.awt.BorderLayout.WEST);

        scrollPane.setMaximumSize(new java.awt.Dimension(2000, 300));

        // HTML content type lets refresh pass marked-up text, including raw HTML for entries
        // without a positive id.
        textPane.setContentType("text/html");
        textPane.setEditable(false);
        textPane.setMaximumSize(new java.awt.Dimension(2000, 300));
        textPane.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                textPaneMouseReleased(evt);
            }
        });
        scrollPane.setViewportView(textPane);

        this.add(scrollPane, java.awt.BorderLayout.CENTER);

        // Two rows with one column stack the settings button above the search button.
        buttonPanel.setLayout(new GridLayout(2, 1));

        settingsButton = new javax.swing.JButton();
        settingsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/einstellungen.png"))); // NOI18N
        settingsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Opens the action menu directly below the button, at x 0 and y equal to the
                // button height.
                popupMenu.show(settingsButton, 0, settingsButton.getHeight());
            }
        });
        buttonPanel.add(settingsButton);

        searchButton = new javax.swing.JButton();
        searchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/suchen.png"))); // NOI18N
        searchButton.setToolTipText("Öffnet den verknüpfen Datensatz");
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // An invoice document stored in tag takes precedence over the entry's links; it
                // opens in DocumentView with DocumentEditor and no go-to menu is built.
                if (entry.tag != null && entry.tag instanceof app.invoice.position.Document) {
                    app.invoice.position.Document invoice = (app.invoice.position.Document) entry.tag;
                    ViewOpener.open(EntryPanel.this, DocumentView.class, invoice, false, DocumentEditor.class);
                } else {
                    if (gotoMenu == null) {
                        gotoMenu = new JPopupMenu();
                        // A disabled first item serves as the menu title and cannot be chosen.
                        JMenuItem caption = new JMenuItem("Gehe zu...");
                        caption.setEnabled(false);
                        gotoMenu.add(caption);
                        for (final Object linkEntry : entry.getLinks()) {
                            final AppointmentLink link = (AppointmentLink) linkEntry;
                            JMenuItem menuItem = new JMenuItem(link.toString());
                            menuItem.addActionListener(new java.awt.event.ActionListener() {
                                public void actionPerformed(java.awt.event.ActionEvent evt) {
                                    // objectType 1 opens a contact and 2 opens an animal. Other
                                    // types, and targets that are not found, do nothing.
                                    if (link.objectType == 1) {
                                        Contact c = ContactHelper.getContactById(link.objectId);
                                        if (c != null) {
                                            ViewOpener.open(null, null, ContactEditForm.class, c, false, null, true, false);
                                        }
                                    } else if (link.objectType == 2) {
                                        Animal a = AnimalManager.findById(link.objectId);
                                        if (a != null) {
                                            ViewOpener.open(null, null, AnimalFormPanel.class, a, false, null, true, false);
                                        }
                                    }
                                }
                            });
                            gotoMenu.add(menuItem);
                        }
                    }
                    gotoMenu.show(searchButton, 0, searchButton.getHeight());
                }
            }
        });
        buttonPanel.add(searchButton);

        this.add(buttonPanel, BorderLayout.EAST);

        // These fields must be set before refresh, which reads entry and host directly.
        this.host = host;
        this.entry = entry;
        // Entries with an id of zero or less get no action menu, so they cannot be deleted or
        // copied from this row.
        if (entry.id <= 0) {
            settingsButton.setVisible(false);
        }
        refresh();
    }

    private void textPaneMouseReleased(java.awt.event.MouseEvent evt) {
        // Same rule as the panel's mouse listener: only a double-click on an entry with a positive
        // id opens the edit dialog.
        if (evt.getClickCount() == 2 && entry.id > 0) {
            boolean result = ConfirmDialog.showDialog(new EntryRequest(entry, host.owner));
            if (result) {
                refresh();
            }
        }
    }

    final void refresh() {
        HtmlBuilder html = new HtmlBuilder(3);
        html.appendHeading(entry.category);
        // Stored entries show text and remarks as separate lines; entries with an id of zero or
        // less have their text inserted unchanged as HTML, with no remarks line.
        if (entry.id > 0) {
            html.appendTextLine(entry.text);
            html.appendTextLine(entry.remarks);
        } else {
            html.appendRaw(entry.text);
        }
        html.applyTo(textPane);
        
        dateLabel.setText(CalendarView.formatWeekDate(entry.begin));
        // An entry starting exactly at midnight is taken as all-day, so the time label stays
        // empty.
        if (CalendarView.isMidnight(entry.begin)) {
            timeLabel.setText("");
        } else {
            timeLabel.setText("ab " +
                    CalendarView.formatLongDate(entry.begin) + " Uhr");
        }

        // Today is cut to midnight so the day count and the later compareTo measure whole days
        // from the start of today.
        Calendar today = Calendar.getInstance();
        CalendarView.clearTime(today);
        int diff = CalendarView.countDays(entry.begin, today);
        String upper = diff + " Tagen";
        // From 14 days on, whole weeks are shown with integer division; for example 20 days gives
        // "2 Wochen" and 13 days stays "13 Tagen".
        if (diff > 13) {
            upper = (diff / 7) + " Wochen";
        }
        // Day difference 0 means yellow and "heute". Otherwise the direction comes from comparing
        // begin with today: earlier is green and labelled with "gestern" or "vor", later is red
        // with "morgen" or "in".
        if (diff == 0) {
            colorBar.setBackground(Color.YELLOW);
            diffLabel.setText("heute");
        } else if (entry.begin.compareTo(today) < 0) {
            colorBar.setBackground(Color.GREEN);
            if (diff == 1) {
                diffLabel.setText("gestern");
            } else {
                diffLabel.setText("vor " + upper);
            }
        } else {
            colorBar.setBackground(Color.RED);
            if (diff == 1) {
                diffLabel.setText("morgen");
            } else {
                diffLabel.setText("in " + upper);
            }
        }
        // A reminder frames the day label only while the entry is not past: yellow while the
        // reminder time is still ahead, red once it has been reached.
        if (entry.reminderTime != null && !entry.isPast()) {
            Color color = Color.YELLOW;
            if (entry.reminderTime.compareTo(Calendar.getInstance()) <= 0) {
                color = Color.RED;
            }
            diffLabel.setBorder(new LineBorder(color, 2));
        } else {
            diffLabel.setBorder(null);
        }
        this.updateUI();
    }
}
