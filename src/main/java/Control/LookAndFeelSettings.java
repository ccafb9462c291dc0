/*
 * Holds the user's look-and-feel preferences (Substance skin, font size offset, navigation
 * animation, info tooltips) in static fields, loads them from the settings store for the current
 * session and applies them. load reads the stored values, installs the skin with a Nebula fallback
 * and scales the fonts through ScaledFontPolicy. It then registers SkinChangeHandler, which writes
 * later skin changes back through save. save writes only the values that differ from the current
 * fields. The remaining helpers colour JXTable rows from the active skin and mark input fields
 * red.
 */
package Control;

import app.main.MainFrame;
import settings.store.SettingsStore;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.pushingpixels.substance.api.DecorationAreaType;
import org.pushingpixels.substance.api.SubstanceColorScheme;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.fonts.FontSet;

public final class LookAndFeelSettings {

    /**
     * Background each field had before its first markInvalid(true), kept so it can be put back.
     */
    private static HashMap originalBackgrounds = new HashMap();

    public static boolean infoTooltips = true;
    static boolean navigationAnimation = true;

    /**
     * Raw stored offset; it may lie outside -1..1 and is only clamped when fonts are applied.
     */
    static int fontSizeOffset = 0;

    private static String lafTheme = null;

    /**
     * Limits the offset to -1, 0 or 1, e.g. a stored 3 gives 1 and -4 gives -1.
     */
    public static int getFontSizeClamped() {
        if (fontSizeOffset > 1) {
            return 1;
        }
        if (fontSizeOffset < -1) {
            return -1;
        }
        return fontSizeOffset;
    }

    public static boolean isNavigationAnimation() {
        return navigationAnimation;
    }

    public static String getLafTheme() {
        return lafTheme;
    }

    public static void load() {

        navigationAnimation = SettingsStore.getBooleanSetting(Main.getSessionId(), "navigation_menu_animation", navigationAnimation);

        infoTooltips = SettingsStore.getBooleanSetting(Main.getSessionId(), "info_tooltip", infoTooltips);

        fontSizeOffset = SettingsStore.getIntSetting(Main.getSessionId(), "laf_fontsize");

        lafTheme = SettingsStore.getSetting(Main.getSessionId(), "laf_theme");
        // An empty setting means no theme was chosen; null then selects the fallback below.
        if (lafTheme.isEmpty()) {
            lafTheme = null;
        }

        // Enable window decorations
        MainFrame.setDefaultLookAndFeelDecorated(true);

        // Enable Substance widgets
        UIManager.put("substancelaf.addWidgets", Boolean.TRUE);

        // Fall back to the Nebula skin if the stored theme is missing, not a Substance skin or cannot be applied
        boolean apply = ((lafTheme == null) || !lafTheme.startsWith("org.pushingpixels."));
        if (!apply) {
            apply = !SubstanceLookAndFeel.setSkin(lafTheme);
        }
        if (apply) {
            // lafTheme is overwritten too, so getLafTheme reports the skin actually in use.
            lafTheme = "org.pushingpixels.substance.api.skin.NebulaSkin";
            SubstanceLookAndFeel.setSkin("org.pushingpixels.substance.api.skin.NebulaSkin");
        }

        // Apply font size
        applyFontSize(getFontSizeClamped());

        // Registered after the skin is set, so the setSkin calls above don't reach the listener
        // and cause no save.
        SubstanceLookAndFeel.registerSkinChangeListener(new SkinChangeHandler());

    }

    /**
     * Writes each value only if it differs from the current field, then updates the field. A null
     * laf leaves the theme unchanged, and the font size is stored as text.
     */
    public static void save(int fontSize, String laf, boolean navigationAnimation, boolean infoTooltips) {

        if ((laf != null) && (!laf.equals(LookAndFeelSettings.lafTheme))) {
            LookAndFeelSettings.lafTheme = laf;
            SettingsStore.saveSetting(Main.getSessionId(), "laf_theme", laf);
        }

        if (fontSize != LookAndFeelSettings.fontSizeOffset) {
            LookAndFeelSettings.fontSizeOffset = fontSize;
            SettingsStore.saveSetting(Main.getSessionId(), "laf_fontsize", "" + fontSize);
        }

        if (navigationAnimation != LookAndFeelSettings.navigationAnimation) {
            LookAndFeelSettings.navigationAnimation = navigationAnimation;
            SettingsStore.saveBooleanSetting(Main.getSessionId(), "navigation_menu_animation", navigationAnimation);
        }

        if (infoTooltips != LookAndFeelSettings.infoTooltips) {
            LookAndFeelSettings.infoTooltips = infoTooltips;
            SettingsStore.saveBooleanSetting(Main.getSessionId(), "info_tooltip", infoTooltips);

        }

    }

    public static boolean readNavigationAnimation() {
        // Reads the stored flag directly, passing the current field as the default.
        return SettingsStore.getBooleanSetting(Main.getSessionId(), "navigation_menu_animation", navigationAnimation);
    }

    public static void applyTableHighlighting(JXTable table) {
        try {
            // Derive highlighting colors from the current look and feel:
            SubstanceColorScheme scheme = SubstanceLookAndFeel.getCurrentSkin().getActiveColorScheme(DecorationAreaType.GENERAL);
            Color fill = scheme.getExtraLightColor();
            Color line = scheme.getLightColor();
            Color sel = scheme.getUltraDarkColor();
            table.addHighlighter(HighlighterFactory.createAlternateStriping(fill, line));
            table.setSelectionBackground(sel);
            table.setSelectionForeground(fill.brighter());
        } catch (NullPointerException npe) {
            // When any lookup here yields null, the exception is caught and only logged, and the
            // table keeps its default look.
            System.err.println("Table-Hightlighter nicht möglich: " + npe.getMessage());
        }
    }

    public static void markInvalid(JComponent field, boolean invalid) {
        if (invalid) {
            Color errorColor = Color.RED;
            // Only the first invalid call records the background, so marking a field twice doesn't
            // save red as its original.
            if (!originalBackgrounds.containsKey(field)) {
                originalBackgrounds.put(field, field.getBackground());
            }
            field.setBackground(errorColor);
        } else {
            // Restores the recorded background; a field never marked invalid is left as it is, and
            // the map entry is kept.
            Color originalBg = (Color) originalBackgrounds.get(field);
            if (originalBg != null) {
                field.setBackground(originalBg);
            }
        }
    }

    public static void applyFontSize(int size) {
        // Clearing the policy first makes getFontPolicy return Substance's default, so the base
        // sizes are read unscaled and offsets don't add up over repeated calls.
        SubstanceLookAndFeel.setFontPolicy(null);
        FontSet fs = SubstanceLookAndFeel.getFontPolicy().getFontSet("Substance", null);
        ScaledFontPolicy pol = new ScaledFontPolicy(fs, size);
        try {
            SubstanceLookAndFeel.setFontPolicy(pol);
        } catch (Exception ex) {
            // Errors when installing the policy are only printed.
            System.err.println(ex);
        }
    }

}
