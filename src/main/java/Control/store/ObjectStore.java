package Control.store;

import Tools.swing.AppHelper;

import java.util.Hashtable;

public final class ObjectStore extends AppHelper {
	private Hashtable entries;

	public final void store(Object key, Object val) {
		if (entries == null) entries = new Hashtable();
		entries.put(key, val);
	}
}
