/*
 * Shows one appointment as a small card: a bold time label and a read-only category in the header,
 * an editable description in the middle, and a footer that is visible only while the description
 * has focus. The constructor only builds the widgets, and refresh copies the appointment's time,
 * category, text and remarks into them. The focus handlers recolour the description, toggle the
 * footer and resize the card through resizeToContent. Losing focus also writes the text back and
 * saves. A right-click menu deletes the appointment, and a double-click on the time opens an edit
 * dialog.
 */
package app.calendar.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

import Tools.appointment.Appointment;
import Tools.appointment.EntryRequest;
import Tools.dialog.ConfirmDialog;
import Tools.fileutil.FileUtils;
import Tools.swing.AppHelper;

/**
 * Appointment Panel.
 */
public final class AppointmentPanel extends JPanel {

    private JPopupMenu popupMenu;
    private JMenuItem deleteItem;
    private JPanel headerPanel;
    private JLabel timeLabel;
    private JTextField categoryField;
    private JScrollPane scrollPane;
    /**
     * Package-private, like footerPanel and appointment, so other classes in this package can
     * reach them.
     */
    JTextPane descriptionPane;
    JPanel footerPanel;
    Appointment appointment;

    public AppointmentPanel(
            Appointment entry) {
        popupMenu = new JPopupMenu();
        deleteItem = new JMenuItem();
        headerPanel = new JPanel();
        timeLabel = new JLabel();
        categoryField = new JTextField();
        scrollPane = new JScrollPane();
        descriptionPane = new JTextPane();
        footerPanel = new JPanel();

        deleteItem.setText("Löschen");
        // Asks for confirmation first, and only a confirmed choice calls appointment.delete. The
        // card itself is not removed here.
        deleteItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                boolean confirm = AppHelper.showConfirmMessage(
                        "Löschen bestätigen", "Wirklich löschen?");
                if (confirm) {
                    appointment.delete();
                }
            }
        });
        popupMenu.add(deleteItem);

        setComponentPopupMenu(popupMenu);

        setLayout(new BorderLayout());

        headerPanel.setComponentPopupMenu(popupMenu);
        headerPanel.setLayout(new GridLayout(2, 2));

        // Font style 1 is bold.
        timeLabel.setFont(new Font("Tahoma", 1, 12));
        timeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        timeLabel.setText("Zeit");
        timeLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent me) {
                // Only a release that completes a double-click opens the dialog. On OK the card
                // re-reads the appointment through refresh.
                if (me.getClickCount() == 2) {
                    EntryRequest rq = new EntryRequest(appointment, 0);
                    boolean ok = ConfirmDialog.showDialog(rq);
                    if (ok) {
                        refresh();
                    }
                }
            }
        });
        headerPanel.add(timeLabel);

        // Read-only and borderless, so the category reads like a second label.
        categoryField.setEditable(false);
        categoryField.setFont(new Font("Tahoma", 1, 11));
        categoryField.setText("Kategorie");
        categoryField.setBorder(null);
        headerPanel.add(categoryField);

        add(headerPanel, BorderLayout.NORTH);

        scrollPane.setBorder(null);
        descriptionPane.setBorder(null);
        // Both listeners are built on this panel.
        descriptionPane.addFocusListener(new EntryFocusListener(this));
        descriptionPane.addKeyListener(new EntryKeyListener(this));
        scrollPane.setViewportView(descriptionPane);

        add(scrollPane, BorderLayout.CENTER);

        add(footerPanel, BorderLayout.PAGE_END);

        // Assigned last, but the listeners above read the field only when an event fires, so they
        // see this value.
        appointment = entry;
        footerPanel.setVisible(false);
    }

    /**
     * Must run after construction, otherwise the placeholders "Zeit" and "Kategorie" stay.
     */
    public void refresh() {
        timeLabel.setText(appointment.describeTime());
        // Icons are set only for all-day entries, with hasReminderTime choosing between two files.
        // Other entries keep whatever icon the label already has.
        if (appointment.isAllDay()) {
            if (appointment.hasReminderTime()) {
                timeLabel.setIcon(FileUtils.
                        loadIcon("/smpk/wecker.png"));
            } else {
                timeLabel.setIcon(FileUtils.
                        loadIcon("/smpk/uhr.png"));
            }
        }

        categoryField.setText(appointment.category);
        descriptionPane.setText(appointment.text);
         descriptionPane.setToolTipText(appointment.remarks);
        // Unfocused colour. descriptionFocusGained switches it to white and descriptionFocusLost
        // back to light gray.
        Color bg = Color.LIGHT_GRAY;
        descriptionPane.setBackground(bg);
        resizeToContent();
    }

    /**
     * Setzt die Groesse des Element auf den Inhalt
     */
    void resizeToContent() {
        // Width comes from the pane's preferred size. The height limit and the padding below the
        // last line depend on focus: 120 and 6 unfocused, 320 and 50 focused.
        Dimension sz = descriptionPane.getPreferredSize();
        int h = 120, ofs = 6;
        if (descriptionPane.hasFocus()) {
            h = 320;
            ofs = 50;
        }
        Dimension maxSz = new Dimension(descriptionPane.getWidth(), h);
        descriptionPane.setMaximumSize(maxSz);
        // Any exception from here on, including from modelToView, silently skips the resize. The
        // maximum size set just above stays in place.
        try {
            // The view rectangle at the end of the document gives the last line's y and height.
            // For example, unfocused with y 32 and height 16: 32 + 16 + 6 = 54. Focused, the same
            // text gives 98, and a bottom of 300 gives 350, which is over 320 and is replaced by
            // maxSz.
            Rectangle re = descriptionPane.modelToView(
                    descriptionPane.getDocument().getLength());
            sz.height = re.y + re.height + ofs;
            if (sz.height > maxSz.height) {
                // The clamped size takes the pane's current width, not its preferred width.
                sz = maxSz;
            }
            // Minimum, preferred and maximum are set to one value so the layout can neither
            // stretch nor shrink the pane.
            descriptionPane.setMinimumSize(sz);
            descriptionPane.setPreferredSize(sz);
            descriptionPane.setMaximumSize(sz);
            Dimension panelSz = new Dimension();
            panelSz.width = getWidth();
            // Card height is header plus pane plus footer, at the card's current width.
            panelSz.height = headerPanel.getHeight()
                    + sz.height
                    + footerPanel.getHeight();
            setMinimumSize(panelSz);
            setPreferredSize(panelSz);
            setMaximumSize(panelSz);
            updateUI();
        } catch (Exception e) {
        }
    }

    /**
     * Resizes after the footer is shown so the larger focused limits apply.
     */
    void descriptionFocusGained(FocusEvent fe) {
        descriptionPane.setBackground(Color.WHITE);
        footerPanel.setVisible(true);
        resizeToContent();
    }

    /**
     * Uebernimmt den Text in den Termin.
     */
    void descriptionFocusLost(FocusEvent fe) {
        // The UI is reset before the text is stored. Every focus loss saves, even when the text is
        // unchanged, and then asks the appointment to refresh its components.
        descriptionPane.setBackground(Color.LIGHT_GRAY);
        footerPanel.setVisible(false);
        resizeToContent();
        appointment.text = descriptionPane.getText();
        appointment.save();
        appointment.refreshComponents();
    }

    /**
     * Every key event re-measures, so the pane grows or shrinks with the text.
     */
    void descriptionKeyEvent(KeyEvent ke) {
        resizeToContent();
    }
}
