/*
 * Substance font policy that hands out the given base font set with every size shifted by a fixed
 * offset; LookAndFeelSettings.applyFontSize installs it.
 */
package Control;

import javax.swing.UIDefaults;

import org.pushingpixels.substance.api.fonts.FontPolicy;
import org.pushingpixels.substance.api.fonts.FontSet;

final class ScaledFontPolicy implements FontPolicy {

    private FontSet fontSet;

    private int sizeOffset;

    ScaledFontPolicy(FontSet fontSet, int sizeOffset) {
        this.fontSet = fontSet;
        this.sizeOffset = sizeOffset;
    }

    @Override
    public final FontSet getFontSet(String string, UIDefaults uidefaults) {
        return new ScaledFontSet(fontSet, sizeOffset);
    }

}
