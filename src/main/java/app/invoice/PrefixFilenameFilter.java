package app.invoice;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lässt Dateien durch, deren Name mit dem Präfix beginnt; ein fehlendes Präfix lässt keine durch.
 */
final class PrefixFilenameFilter implements FilenameFilter {
    private String prefix;

    PrefixFilenameFilter(String prefix) {
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name) {
        return prefix != null && name.startsWith(prefix);
    }
}
