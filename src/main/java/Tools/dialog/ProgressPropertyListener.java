/*
 * Applies the progress events fired on a ProgressDialog's worker to its bar and label, and hides
 * the dialog when the worker's state becomes DONE. The events it handles are text, maxValue, val
 * and endlos, and numbers arrive as Integer or Long.
 */
package Tools.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

import Tools.fileutil.NumberParser;

final class ProgressPropertyListener implements PropertyChangeListener
{
	private ProgressDialog dialog;
	
	ProgressPropertyListener(ProgressDialog x)
	{
		this.dialog = x;
	}

	public final void propertyChange(PropertyChangeEvent evt)
	{
		String propertyName = evt.getPropertyName();
		if ((propertyName == null) || (propertyName.isEmpty()))
		{
			return;
		}
		Object value = evt.getNewValue();
		if (propertyName.equals("state"))
		{
			if (value.equals(SwingWorker.StateValue.DONE))
			{
				dialog.setVisible(false);
			}
		}
		else
		{
			long tmp = 0;
			// Any other value type leaves tmp at 0, for example the String carried by a text
			// event.
			if ((value instanceof Integer) || (value instanceof Long))
			{
				tmp = ((Number) value).longValue();
			}
			if ("text".equals(propertyName))
			{
				if (value == null)
				{
					return;
				}
				dialog.messageLabel.setText(String.valueOf(value));
			}
			else if ("maxValue".equals(evt.getPropertyName()))
			{
				// For large maxima the bar works in thousands so the numbers fit an int; for
				// example, 5,000,000,000 becomes 5,000,000.
				if (dialog.maximum < 2000000000)
				{
					dialog.progressBar.setMaximum((int) tmp);
				}
				else
				{
					dialog.progressBar.setMaximum((int) (tmp / 1000));
				}
			}
			else if ("val".equals(propertyName))
			{
				if (dialog.maximum < 2000000000)
				{
					dialog.progressBar.setValue((int) tmp);
				}
				else
				{
					dialog.progressBar.setValue((int) (tmp / 1000));
				}
				// The count is appended only when details are enabled and the maximum is positive,
				// and it shows the unscaled numbers.
				if ((dialog.detailsEnabled) && (dialog.maximum > 0))
				{
					if (dialog.formatValues)
					{
						dialog.messageLabel.setText(dialog.text + " (" + NumberParser.formatDecimal(tmp, 0)
								+ " von " + NumberParser.formatDecimal(dialog.maximum, 0) + ")");
					}
					else
					{
						dialog.messageLabel.setText(dialog.text + " (" + tmp + " von "
								+ dialog.maximum + ")");
					}
				}
			}
			else if ("endlos".equals(propertyName))
			{
				if (dialog.progressBar.isIndeterminate())
				{
					dialog.progressBar.setIndeterminate(false);
					// null restores the bar's default percentage string, while the empty string
					// below hides it during indeterminate mode.
					dialog.progressBar.setString(null);
				}
				else
				{
					dialog.progressBar.setIndeterminate(true);
					dialog.progressBar.setString("");
				}
			}
		}
	}

}
