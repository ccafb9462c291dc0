package Tools.gui.date;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A date range: two date fields "von" and "bis" under a caption. An empty field is an open end.
 */
public class DatePicker extends JPanel
{
	private final Tools.widgets.DatePicker fromPicker;
	private final Tools.widgets.DatePicker toPicker;

	public DatePicker()
	{
		super(new FlowLayout(FlowLayout.LEFT, 5, 2));
		fromPicker = new Tools.widgets.DatePicker();
		toPicker = new Tools.widgets.DatePicker();
		add(new JLabel("von"));
		add(fromPicker);
		add(new JLabel("bis"));
		add(toPicker);
	}

	public Calendar getFrom()
	{
		return fromPicker.getDate();
	}

	public Calendar getTo()
	{
		return toPicker.getDate();
	}

	public void setRange(Calendar from, Calendar to)
	{
		fromPicker.setDate(from);
		toPicker.setDate(to);
	}

	public void setCaption(String caption)
	{
		setBorder(BorderFactory.createTitledBorder(caption));
	}

	/**
	 * Empties both fields.
	 */
	public void reset()
	{
		setRange(null, null);
	}

	/**
	 * The listeners are called when either date changes, so a search can run again.
	 */
	public void addActionListeners(ActionListener... listeners)
	{
		for (ActionListener listener : listeners)
		{
			fromPicker.addDateChangeListener(listener);
			toPicker.addDateChangeListener(listener);
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		fromPicker.setEnabled(enabled);
		toPicker.setEnabled(enabled);
	}
}
