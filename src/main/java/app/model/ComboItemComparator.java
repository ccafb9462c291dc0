package app.model;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders ComboItems alphabetically by their shown text, with the rules of the current language.
 */
public final class ComboItemComparator implements Comparator {

    private Collator collator;

    public ComboItemComparator() {
        collator = Collator.getInstance();
    }

    @Override
    public final int compare(Object first, Object second) {
        return collator.compare(String.valueOf(first), String.valueOf(second));
    }
}
