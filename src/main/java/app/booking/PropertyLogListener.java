/*
 * Prints each changed property's name to standard output, one per line; the AccountField argument
 * is ignored.
 */
package app.booking;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

	/**
	 * Listener, der die Namen geänderter Properties ausgibt.
	 */
	final class PropertyLogListener implements PropertyChangeListener {
		
		PropertyLogListener(AccountField accountField) {
		}

		@Override
		public final void propertyChange(PropertyChangeEvent evt) {
			System.out.println(evt.getPropertyName());
		}
	}
