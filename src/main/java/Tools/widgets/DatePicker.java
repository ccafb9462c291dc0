package Tools.widgets;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXDatePicker;

/**
 * A field for one date (dd.MM.yyyy) with a calendar to pick it from. Empty means no date.
 */
public class DatePicker extends JPanel
{
	private final JXDatePicker picker;

	public DatePicker()
	{
		super(new BorderLayout());
		picker = new JXDatePicker(Locale.GERMANY);
		picker.setFormats(new String[] {"dd.MM.yyyy", "d.M.yyyy", "d.M.yy"});
		add(picker, BorderLayout.CENTER);
	}

	/**
	 * The date at the start of the day, or null when the field is empty.
	 */
	public Calendar getDate()
	{
		Date date = picker.getDate();
		if (date == null)
		{
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * Null empties the field.
	 */
	public void setDate(Calendar date)
	{
		picker.setDate(date == null ? null : date.getTime());
	}

	/**
	 * The listener is called when a date is picked from the calendar or typed and committed.
	 */
	public void addDateChangeListener(ActionListener listener)
	{
		picker.addActionListener(listener);
	}

	/**
	 * Key events come from the text field inside.
	 */
	@Override
	public void addKeyListener(KeyListener listener)
	{
		picker.getEditor().addKeyListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		picker.setEnabled(enabled);
	}

	@Override
	public void requestFocus()
	{
		picker.getEditor().requestFocus();
	}

	public void setTitle(String title)
	{
		setBorder(BorderFactory.createTitledBorder(title));
	}
}
