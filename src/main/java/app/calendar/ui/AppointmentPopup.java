/*
 * Undecorated window that stacks appointments as EntryPanel rows and places itself next to a given
 * component. setAppointments must come before the first showAt, because the rows are built only
 * once, on that first call. Later calls just move and show the same window. Moving the mouse out
 * of the window hides it.
 */
package app.calendar.ui;

import Layouts.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import Tools.appointment.Appointment;
import Tools.fileutil.CommandButtonFactory;

/**
 * Appointment Popup.
 */
public final class AppointmentPopup extends JWindow {

    private JPanel contentPanel = new JPanel();
    /**
     * Raw list. Each element is cast to Appointment in showAt.
     */
    private ArrayList appointments;
    private boolean shown = false;

    public AppointmentPopup() {
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseExited(MouseEvent me) {
                setVisible(false);
            }
        });

        contentPanel.setBackground(new Color(102, 102, 102));
        contentPanel.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new VerticalLayout());
        getContentPane().add(contentPanel, BorderLayout.CENTER);
    }

    public void setAppointments(ArrayList ail) {
        this.appointments = ail;
    }

    public void showAt(JComponent comp) {
        // First call only: sets a 400 x 100 minimum size and builds the rows. A null or empty list
        // leaves the window with no rows and unpacked.
        if (!shown) {
            setMinimumSize(new Dimension(400, 100));
            shown = true;
            if (appointments != null && !appointments.isEmpty()) {
                for (Object o : appointments) {
                    EntryPanel ep = new EntryPanel((Appointment) o);
                    contentPanel.add(ep);
                    // updateContent runs after the row has been added to the panel.
                    ep.updateContent();
                }
                pack();
                Rectangle re = getBounds();
                // Adds 20 pixels of height after pack.
                re.height += 20;
                setBounds(re);
            }
        }

        Point loc = comp.getLocationOnScreen();
        Dimension dim = CommandButtonFactory.getScreenSize();
        // The screen is split in halves. On the right half the popup's right edge aligns with the
        // component's. On the bottom half the popup ends at the component's top, otherwise it
        // starts at its bottom. Example: a 1920 x 1080 screen, a 100 x 30 component at (1500, 800)
        // and a 400 x 120 popup give x = 1500 - 400 + 100 = 1200 and y = 800 - 120 - 30 + 30 =
        // 680, so the popup's bottom meets the component at 800.
        boolean inLeft = loc.x < (dim.width / 2);
        boolean inTop = loc.y < (dim.height / 2);
        if (!inLeft) {
            loc.x = loc.x - getWidth() + comp.getWidth();
        }
        if (!inTop) {
            loc.y = loc.y - getHeight() - comp.getHeight();
        }
        loc.y += comp.getHeight();
        setLocation(loc.x, loc.y);
        setVisible(true);
    }
}
