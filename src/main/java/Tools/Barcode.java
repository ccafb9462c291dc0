/*
 * Writes a Code 128 set B barcode image as a PNG file. The text is turned into one string of bar
 * and gap widths made of the start pattern, one pattern per character, the checksum pattern and
 * the stop pattern, and that string is then drawn with moduleWidth pixels per width unit.
 */
package Tools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Zeichnet einen Barcode (Code 128, Zeichensatz B) als PNG-Datei für die Druckvorlagen.
 */
public final class Barcode {
    /** Strichbreiten der Code-128-Zeichen 0-105 (Strich, Lücke, ...); 106 ist das Stoppzeichen. */
    private static final String[] PATTERNS = {
        "212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
        "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
        "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
        "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
        "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
        "231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
        "314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
        "112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
        "111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
        "214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
        "114131", "311141", "411131", "211412", "211214", "211232", "2331112"};

    /**
     * @param settingKey SETTINGS-Schlüssel mit der Modulbreite in Pixeln (z.B. "BC_Dokument")
     * @param moduleWidth Modulbreite in Pixeln; 0 nimmt die Einstellung, sonst 2
     */
    public static void render(String settingKey, String text, int moduleWidth, File pngOut) {
        // Null or empty text, or no target file, writes nothing and reports nothing.
        if (text == null || text.isEmpty() || pngOut == null) return;
        if (moduleWidth <= 0) {
            String setting = Control.database.Settings.getGlobalString(settingKey, true);
            try {
                // A missing or unparsable setting falls back to 2 pixels per module.
                moduleWidth = setting == null ? 2 : Integer.parseInt(setting.trim());
            } catch (NumberFormatException e) {
                moduleWidth = 2;
            }
        }
        // Index 104 is the set B start code; it begins the bar string and seeds the checksum with
        // weight 1.
        StringBuilder widths = new StringBuilder(PATTERNS[104]);
        int checksum = 104;
        for (int i = 0; i < text.length(); i++) {
            // Code = character value minus 32, so 'A' (65) gives 33.
            int code = text.charAt(i) - 32;
            if (code < 0 || code > 94) code = 0;          // nicht darstellbare Zeichen als Leerzeichen
            widths.append(PATTERNS[code]);
            // Each character is weighted by its position, counted from 1; for "AB" the checksum is
            // 104 + 33·1 + 34·2 = 205.
            checksum += code * (i + 1);
        }
        // The checksum is taken modulo 103, so 205 gives pattern 102; the stop pattern follows.
        widths.append(PATTERNS[checksum % 103]).append(PATTERNS[106]);
        // The 20 modules are 10 quiet modules on each side; the loop adds each width digit.
        int modules = 20;                                   // Ruhezonen links und rechts
        for (int i = 0; i < widths.length(); i++) modules += widths.charAt(i) - '0';
        // The image height is 30 modules, which is 60 px at the default module width of 2.
        BufferedImage image = new BufferedImage(modules * moduleWidth, 60 * moduleWidth / 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        // Drawing starts after the left quiet zone, and the right quiet zone stays white because
        // of the background fill.
        int x = 10 * moduleWidth;
        for (int i = 0; i < widths.length(); i++) {
            int w = (widths.charAt(i) - '0') * moduleWidth;
            // Even positions in the width string are bars and odd positions are gaps, which are
            // only skipped.
            if (i % 2 == 0) g.fillRect(x, 0, w, image.getHeight());
            x += w;
        }
        g.dispose();
        try {
            ImageIO.write(image, "png", pngOut);
        } catch (IOException e) {
            // A write failure is logged only, so the caller gets no error and the file may be
            // missing.
            System.err.println("Barcode konnte nicht geschrieben werden: " + e);
        }
    }
}
