/*
 * Relayouts tiles only when the slider stops adjusting, so cells are recomputed once from the
 * final size rather than on every intermediate drag value.
 */
package collector.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderChangeListener implements ChangeListener{

    private OverviewPanel panel;

    SliderChangeListener(OverviewPanel panel) {
        this.panel=panel;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        if(!panel.sizeSlider.getValueIsAdjusting()) panel.relayoutItems();
    }

}
