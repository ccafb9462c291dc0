package app.trainer.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * The jersey pictures a profile can choose (TRIKOT1, TRIKOT2). Entry n is the list
 * [name, resource path] of jersey n.
 */
public final class ResourceCatalog {

    public static final int JERSEY_COUNT = 12;

    public List entries = new ArrayList();

    public ResourceCatalog() {
        for (int i = 0; i <= JERSEY_COUNT; i++) {
            ArrayList entry = new ArrayList();
            entry.add("Trikot " + i);
            entry.add("/trainer/trikots/trikot" + i + ".png");
            entries.add(entry);
        }
    }
}
