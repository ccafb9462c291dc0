/*
 * Shows one module's access level as a three-step slider, with a caption naming the module and a
 * text spelling out the chosen level. The slider value is the stored right itself (0, 1 or 2).
 * AccessSliderListener refreshes the text when a drag settles, and setAccessRight refreshes it
 * after program changes, so the text follows both. setEnabled toggles only the slider and leaves
 * the labels as they are.
 */
package gui.useraccounts;

import Layouts.FormularLayout;

import app.main.TaskPaneGroup;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

public final class AccessRightPanel extends JPanel {

    private JLabel moduleLabel;
    private JLabel spacerLabel;
    /**
     * 0 = kein Zugriff; 1 = nur lesen; 2 = voller Zugriff
     */
    JSlider accessSlider;
    private JLabel accessStatusLabel;

    /**
     * Panel mit Slider, um Zugriffsrechte zu geben und zu entziehen
     * @param module Gibt an, auf welches Modul sich die Rechte beziehen
     */
    public AccessRightPanel(TaskPaneGroup module) {
        moduleLabel = new JLabel();
        accessSlider = new JSlider();
        spacerLabel = new JLabel();
        accessStatusLabel = new JLabel();

        setBorder(BorderFactory.createEtchedBorder());
        setMaximumSize(new Dimension(250, 65));
        setPreferredSize(new Dimension(250, 65));
        setLayout(new FormularLayout());

        moduleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        moduleLabel.setText("Modul");
        add(moduleLabel);

        accessSlider.setMajorTickSpacing(1);
        // The minimum stays at JSlider's default of 0. Lowering the maximum from 100 to 2 pulls
        // the default value of 50 down to 2, so a fresh panel starts at full access.
        accessSlider.setMaximum(2);
        accessSlider.setMinorTickSpacing(1);
        // With ticks of 1 and snapping, the knob can only rest on 0, 1 or 2.
        accessSlider.setSnapToTicks(true);
        accessSlider.addChangeListener(new AccessSliderListener(this));
        add(accessSlider);

        spacerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Has no text; it only fills the slot in front of the status label.
        add(spacerLabel);

        accessStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        accessStatusLabel.setText("-");
        add(accessStatusLabel);

        // Replaces the placeholder caption with the module's title.
        moduleLabel.setText(module.title);
        // Sets the text for the starting value (2), replacing the "-" placeholder.
        updateAccessStatus();
    }

    public final void setAccessRight(final int access) {
        // The slider's model clamps out-of-range values, e.g. 5 becomes 2 and -1 becomes 0, so
        // stored rights outside 0..2 appear as the nearest level.
        accessSlider.setValue(access);
        updateAccessStatus();
    }

    /**
     * Any value other than 0, 1 or 2 leaves the text untouched, but the slider range keeps other
     * values from occurring.
     */
    final void updateAccessStatus() {
        int status = accessSlider.getValue();

        if (status == 0) {
            accessStatusLabel.setText("kein Zugriff");
        }
        else if (status == 1) {
            accessStatusLabel.setText("nur Lesen");
        }
        else if (status == 2) {
            accessStatusLabel.setText("voller Zugriff");
        }
    }

    public final int getAccessRight() {
        // The slider position is the access right that saveUser writes to user_access.
        return accessSlider.getValue();
    }

    @Override
    public final void setEnabled(boolean active) {
        // Only the slider is toggled; the panel's own enabled state and its labels stay unchanged.
        accessSlider.setEnabled(active);
    }
}
