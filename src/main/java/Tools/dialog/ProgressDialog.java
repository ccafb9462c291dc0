/*
 * Shows a modal, undecorated progress window for a SwingWorker, with a bar, a message and a cancel
 * button. The worker is attached with setWorker; display() then blocks while the window listener
 * starts the worker when the window opens. The progress setters never touch components directly:
 * they store values in fields and fire property changes on the worker, and
 * ProgressPropertyListener applies those changes to the bar and label. The dialog closes when the
 * worker reaches DONE or the user cancels, and until a worker is set, the update methods forward
 * nothing.
 */
package Tools.dialog;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import app.main.MainFrame;

public final class ProgressDialog extends JDialog
{
	private JButton cancelButton;
	private JPanel contentPanel;
	/**
	 * Package-private so ProgressPropertyListener can write the message into it.
	 */
	JLabel messageLabel;
	private JLabel titleLabel;
	/**
	 * Updated only by ProgressPropertyListener from worker events.
	 */
	JProgressBar progressBar;
	/**
	 * When above zero, getDisplayValue reports this number instead of the running value.
	 */
	private int fixedTotal;
	/**
	 * Null until setWorker is called; until then the update methods fire nothing.
	 */
	SwingWorker worker;
	/**
	 * When false, value events move the bar but leave the message text as it is.
	 */
	boolean detailsEnabled = true;

	/**
	 * The base message; with value 5 and maximum 20, the listener shows it followed by " (5 von
	 * 20)".
	 */
	String text;
	private long value = 0;
	/**
	 * Read by the listener to choose scaling: at or above 2,000,000,000, the bar works in
	 * thousands.
	 */
	long maximum = 0;

	// when set, progress numbers in the message are shown formatted
	boolean formatValues = false;

	public ProgressDialog()
	{
		super(MainFrame.getInstance(), true);

		contentPanel = new JPanel();
		titleLabel = new JLabel();
		cancelButton = new JButton();
		progressBar = new JProgressBar();
		messageLabel = new JLabel();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModal(true);
		setUndecorated(true);
		// Starts the worker when the window opens, so the work begins only once the dialog is
		// showing.
		addWindowListener(new ProgressWindowListener(this));

		contentPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 3));
		titleLabel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
		titleLabel.setText("Bitte warten...");

		cancelButton.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png"))); // NOI18N
		cancelButton.setText("Abbrechen");
		cancelButton.addActionListener(new ProgressCancelListener(this));

		progressBar.setFont(new Font("Tahoma", 1, 14)); // NOI18N
		progressBar.setStringPainted(true);

		messageLabel.setFont(new Font("Tahoma", 2, 14)); // NOI18N 
		messageLabel.setText("...");

		GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		contentPanelLayout.setHorizontalGroup(
		    contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		    .addGroup(contentPanelLayout.createSequentialGroup()
		        .addContainerGap()
		        .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		            .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
		            .addComponent(titleLabel)
		            .addComponent(cancelButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 172, javax.swing.GroupLayout.PREFERRED_SIZE)
		            .addComponent(messageLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 349, javax.swing.GroupLayout.PREFERRED_SIZE))
		        .addContainerGap()));
		contentPanelLayout.setVerticalGroup(
		    contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		    .addGroup(contentPanelLayout.createSequentialGroup()
		        .addContainerGap()
		        .addComponent(titleLabel)
		        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
		        .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)
		        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
		        .addComponent(messageLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
		        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		        .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE)
		        .addContainerGap()));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
		    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		    .addGap(0, 400, Short.MAX_VALUE)
		    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		        .addComponent(contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(
		    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		    .addGap(0, 206, Short.MAX_VALUE)
		    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		        .addComponent(contentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		pack();
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(null);
	}

	public final void setValue(int x)
	{
		value = x;
		if (worker != null)
		{
			// The old value is null, so the event fires even when the value is unchanged;
			// PropertyChangeSupport drops events whose old and new values are equal and non-null.
			worker.firePropertyChange("val", null, value);
		}
	}

	public final void setWorker(SwingWorker work)
	{
		// A null worker is ignored, and any earlier worker is kept.
		if (work == null)
		{
			return;
		}

		worker = work;
		// Registers the listener that turns fired events into updates of the bar and label;
		// SwingWorker delivers these events on the event dispatch thread.
		worker.addPropertyChangeListener(new ProgressPropertyListener(this));
	}

	public final void setText(String message)
	{

		if (worker != null)
		{
			// The previous text is sent as the old value, so setting the same non-null text again
			// sends no event.
			worker.firePropertyChange("text", text, message);

		}
		// Stored even without a worker, because value events build their message from it.
		text = message;
	}

	public final void setMaximum(long x)
	{
		// Stored before firing, because the listener reads this field, not the event, to decide on
		// scaling.
		maximum = x;
		if (worker != null)
		{
			worker.firePropertyChange("maxValue", null, maximum);
		}
	}

	public final void increment()
	{
		if (worker != null)
		{
			// The old value is read before the ++, so stepping from 4 sends 4 to 5.
			worker.firePropertyChange("val", value, ++value);
		}
	}

	public final void addValue(int x)
	{
		value += x;
		if (worker != null)
		{
			// The old value is recomputed; with value 10 and x 3, the event carries 10 to 13.
			worker.firePropertyChange("val", value - x, value);
		}
	}

	public final void display()
	{
		// Blocks, since the dialog is modal, until the dialog is hidden by a DONE worker state or
		// by cancel.
		setVisible(true);
	}

	public final void toggleIndeterminate()
	{
		if (worker != null)
		{
			// Both values are null, and the event still fires because only equal non-null values
			// are suppressed; the listener flips indeterminate mode each time.
			worker.firePropertyChange("endlos", null, null);
		}
	}

	public final void disableDetails(boolean disable)
	{
		// Inverted: passing true stops the count from being appended to the message.
		detailsEnabled = !disable;
	}

	public final boolean isCancelled()
	{
		// Requires a worker; before setWorker is called, this throws NullPointerException.
		return this.worker.isCancelled();
	}

	public final void setFixedTotal(int total)
	{
		fixedTotal = total;
	}

	// the fixed total if one was set, otherwise the current value
	public final int getDisplayValue(boolean x)
	{
		int ret = 0;
		// For example, with no fixed total (0) and value 42, this returns 42; with a fixed total
		// of 100, it returns 100 whatever the value.
		if (fixedTotal > 0)
		{
			ret = fixedTotal;
		}
		else
		{
			ret = (int) value;
		}
		return ret;
	}
}
