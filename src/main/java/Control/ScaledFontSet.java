/*
 * Wraps a Substance font set and returns each of its six fonts with the same name and style, but
 * with the size changed by sizeOffset.
 */
package Control;

import javax.swing.plaf.FontUIResource;

import org.pushingpixels.substance.api.fonts.FontSet;

final class ScaledFontSet implements FontSet {

    private FontSet fontSet;

    private int sizeOffset;

    public ScaledFontSet(FontSet fontSet, int sizeOffset) {
        this.fontSet = fontSet;
        this.sizeOffset = sizeOffset;
    }

    private FontUIResource scaleFont(FontUIResource font) {
        // A new font is built on each call, e.g. an 11-point control font with offset 1 becomes 12
        // points.
        return new FontUIResource(font.getFontName(), font.getStyle(), font.getSize() + sizeOffset);
    }

    @Override
    public final FontUIResource getControlFont() {
        return scaleFont(fontSet.getControlFont());
    }

    @Override
    public final FontUIResource getMenuFont() {
        return scaleFont(fontSet.getMenuFont());
    }

    @Override
    public final FontUIResource getMessageFont() {
        return scaleFont(fontSet.getMessageFont());
    }

    @Override
    public final FontUIResource getSmallFont() {
        return scaleFont(fontSet.getSmallFont());
    }

    @Override
    public final FontUIResource getTitleFont() {
        return scaleFont(fontSet.getTitleFont());
    }

    @Override
    public final FontUIResource getWindowTitleFont() {
        return scaleFont(fontSet.getWindowTitleFont());
    }

}
