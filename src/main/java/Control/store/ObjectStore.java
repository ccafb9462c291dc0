/*
 * Wraps a Hashtable, created on the first store call, that store fills with pairs; Hashtable
 * rejects null keys and values.
 */
package Control.store;

import Tools.swing.AppHelper;

import java.util.Hashtable;

public final class ObjectStore extends AppHelper {
	private Hashtable entries;

	public ObjectStore() {
		super(0);
	}

	public final void store(Object key, Object val) {
		if (entries == null) entries = new Hashtable();
		entries.put(key, val);
	}
}
