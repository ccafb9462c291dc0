/*
 * Swing panel for one appointment. It shows a time label and a read-only category field, a
 * non-editable text pane and a row of link labels. The constructor only builds the components and
 * stores the entry. updateContent fills them from the entry and then fixes the sizes of the text
 * pane and the whole panel to fit the content. A delete item in the popup menu removes the panel,
 * and a double click on the time label edits the entry and calls updateContent again.
 */
package app.calendar.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

import Tools.appointment.Appointment;
import Tools.appointment.AppointmentLink;
import Tools.fileutil.FileUtils;
import Tools.fileutil.StringUtils;

public final class EntryPanel extends JPanel {

    private JTextField categoryField;
    private JTextPane textPane;
    private JMenuItem deleteItem;
    private JPanel contentPanel;
    private JPopupMenu popupMenu;
    private JLabel timeLabel;
    private JPanel headerPanel;
    private JPanel labelsPanel;
    private JScrollPane scrollPane;
    /**
     * Read by the click and delete listeners.
     */
    Appointment entry;

    public EntryPanel(Appointment entry) {
        this.popupMenu = new JPopupMenu();
        this.deleteItem = new JMenuItem();
        this.contentPanel = new JPanel();
        this.headerPanel = new JPanel();
        this.timeLabel = new JLabel();
        this.categoryField = new JTextField();
        this.scrollPane = new JScrollPane();
        this.textPane = new JTextPane();
        this.labelsPanel = new JPanel();

        this.deleteItem.setText("L\u00f6schen");
        this.deleteItem.addActionListener(new EntryDeleteListener(this));
        this.popupMenu.add(this.deleteItem);
        this.setBackground(new Color(102, 102, 102));
        // The popup is also set on the header, since a child component shows its parent's popup
        // only when inheritsPopupMenu is set.
        this.setComponentPopupMenu(this.popupMenu);
        this.setLayout(new BorderLayout(5, 5));
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5,
                    5));
        this.contentPanel.setOpaque(false);
        this.contentPanel.setLayout(new BorderLayout());
        this.headerPanel.setComponentPopupMenu(this.popupMenu);
        // Two rows of two cells, of which the label and the field fill the first row.
        this.headerPanel.setLayout(new GridLayout(2, 2));
        timeLabel.setFont(new Font("Tahoma", 1, 12));
        timeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        timeLabel.setText("Zeit");
        timeLabel.addMouseListener(new EntryClickListener(this));
        this.headerPanel.add(this.timeLabel);
        categoryField.setEditable(false);
        categoryField.setFont(new Font("Tahoma", 1, 11));
        categoryField.setText("Kategorie");
        categoryField.setBorder(null);
        this.headerPanel.add(this.categoryField);
        this.contentPanel.add(this.headerPanel, "North");
        this.scrollPane.setBorder(null);
        this.textPane.setBorder(null);
        this.textPane.setEditable(false);
        this.textPane.setOpaque(false);
        this.scrollPane.setViewportView(this.textPane);
        this.contentPanel.add(this.scrollPane, "Center");
        this.labelsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 12, 5));
        this.contentPanel.add(this.labelsPanel, "Last");
        this.add(this.contentPanel, "Center");
        // Labels still show their placeholder texts until updateContent runs.
        this.entry = entry;
    }

    /**
     * May be called repeatedly: link labels are cleared first, and the sizes are recomputed from
     * the current content and focus.
     */
    public final void updateContent() {
        timeLabel.setText(this.entry.describeTime());
        this.categoryField.setText(entry.category);
        this.textPane.setText(StringUtils.joinOrFallback(this.entry.text,
                "\n\n", this.entry.remarks, new String()));
        this.textPane.setToolTipText(this.entry.remarks);
        this.textPane.setBackground(Color.LIGHT_GRAY);

        // Only all-day entries get an icon, chosen by hasReminderTime.
        if (this.entry.isAllDay()) {
            if (this.entry.hasReminderTime()) {
                this.timeLabel.setIcon(FileUtils.loadIcon("/smpk/wecker.png"));
            } else {
                this.timeLabel.setIcon(FileUtils.loadIcon("/smpk/uhr.png"));
            }
        }

        this.addLabels();

        // Size the text pane to its content, capped at a focus-dependent height
        Dimension textPaneSize = this.textPane.getPreferredSize();
        // Unfocused, the height is capped at 120 with 6 pixels of padding; focused, the cap is 320
        // with 50.
        int minHeight = 120;
        int maxHeight = minHeight;
        int padding = 6;

        if (this.textPane.hasFocus()) {
            minHeight = 320;
            padding = 50;
            maxHeight = minHeight;
        }

        Dimension maxTextPaneSize = new Dimension(this.textPane.getWidth(),
                minHeight);
        this.textPane.setMaximumSize(maxTextPaneSize);

        // Any exception ends the sizing silently, leaving only the maximum size set above in
        // effect.
        try {
            // The rectangle at the document's end gives the bottom of the last line. For example,
            // r.y 80 and r.height 16 need 6 + 96 = 102 pixels unfocused, which stays below the
            // cap. A result of 130 is replaced by the current width and a height of 120.
            Rectangle r = this.textPane.modelToView(this.textPane.getDocument()
                                                             .getLength());
            // Before the first layout there is no caret rectangle; the preferred height is kept.
            if (r != null) {
                textPaneSize.height = padding + (r.y + r.height);
            }

            if (textPaneSize.height > maxHeight) {
                textPaneSize = maxTextPaneSize;
            }

            // Setting all three sizes keeps the layout from stretching or shrinking the pane.
            this.textPane.setMinimumSize(textPaneSize);
            this.textPane.setPreferredSize(textPaneSize);
            this.textPane.setMaximumSize(textPaneSize);

            Dimension size = new Dimension();
            size.width = this.getWidth();
            // Uses the current header and label heights, which are zero before the first layout.
            size.height = textPaneSize.height +
                (this.headerPanel.getHeight() + this.labelsPanel.getHeight());
            this.setMinimumSize(size);
            this.setPreferredSize(size);
            this.setMaximumSize(size);
            this.updateUI();
        } catch (Exception e) {
        }
    }

    /**
     * Removing the old labels first keeps repeated calls from duplicating them; each link becomes
     * one italic label with a link icon and its toString text.
     */
    private void addLabels() {
        this.labelsPanel.removeAll();
        Iterator i = this.entry.getLinks().iterator();

        while (i.hasNext()) {
            AppointmentLink link = (AppointmentLink) i.next();
            JLabel label = new JLabel(link.toString());
            label.setIcon(FileUtils.loadIcon("/smpk/verknuepfung.png"));
            label.setFont(label.getFont().deriveFont(Font.ITALIC));
            this.labelsPanel.add(label);
        }
    }
}
