/*
 * Keeps an access panel's status text in step with its slider, refreshing it only once the user
 * releases the knob rather than on every intermediate drag event.
 */
package gui.useraccounts;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AccessSliderListener implements ChangeListener {

    private AccessRightPanel panel;

    AccessSliderListener(AccessRightPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        if (!panel.accessSlider.getValueIsAdjusting()) {
            panel.updateAccessStatus();
        }
    }
}
