/*
 * Listener registered by LookAndFeelSettings.load. On each skin change it calls
 * DbTableView.refreshAll and saves the new skin's class name, passing the other current values so
 * only laf_theme is written.
 */
package Control;

import Tools.swing.DbTableView;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.SubstanceSkin;
import org.pushingpixels.substance.api.skin.SkinChangeListener;

final class SkinChangeHandler implements SkinChangeListener {

    public final void skinChanged() {
        DbTableView.refreshAll();

        // Persist the newly selected skin
        SubstanceSkin skin = SubstanceLookAndFeel.getCurrentSkin();
        String skinClass = skin.getClass().getName();

        LookAndFeelSettings.save(LookAndFeelSettings.fontSizeOffset, skinClass, LookAndFeelSettings.navigationAnimation, LookAndFeelSettings.infoTooltips);

    }

}
