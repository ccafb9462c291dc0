/*
 * Shows a settings panel modally inside a dialog with OK and cancel buttons and reports whether
 * the user confirmed. showDialog builds a new dialog, links it and the panel to each other, sizes
 * it, and then blocks in setVisible until a listener hides it. OK runs confirm, which asks the
 * panel's onConfirm and sets the confirmed flag only if the panel accepts; cancel just hides the
 * dialog. Once the dialog is hidden it is disposed and the flag is returned, so each call works on
 * a fresh dialog.
 */
package Tools.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import app.main.MainFrame;
import Tools.fileutil.CommandButtonFactory;

public final class ConfirmDialog extends JDialog
{
	/**
	 * Set only by confirm after the content accepts, and read by showDialog once the modal wait
	 * ends.
	 */
	private boolean confirmed = false;

	private JButton cancelButton;
	private JButton okButton;
	private JPanel contentPanel;
	private JPanel buttonPanel;
	private SettingsPanelBase content;

	/**
	 * Private, so instances come only from showDialog, which adds the content and sizes the
	 * dialog.
	 */
	private ConfirmDialog()
	{
		// The main frame owns the dialog and it is modal, so setVisible(true) blocks the caller
		// until the dialog is hidden.
		super(MainFrame.getInstance(), true);

		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		contentPanel = new JPanel();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModal(true);

		buttonPanel.setPreferredSize(new java.awt.Dimension(400, 50));

		okButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png"))); // NOI18N
		okButton.setText("OK");
		okButton.addActionListener(new ConfirmOkListener(this));

		cancelButton.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png"))); // NOI18N
		cancelButton.setText("Abbrechen");
		cancelButton.addActionListener(new ConfirmCancelListener(this));
		GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
		buttonPanel.setLayout(buttonPanelLayout);
		buttonPanelLayout.setHorizontalGroup(
				buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 179, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 29, Short.MAX_VALUE)
						.addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 172, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap()));
		buttonPanelLayout.setVerticalGroup(
				buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE))
								.addContainerGap()));
		// Gives both buttons the same height, even though their layout heights differ (39 and 44).
		buttonPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {cancelButton, okButton});

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		contentPanel.setLayout(new BorderLayout());
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Packs the dialog without content; showDialog packs again once the content and its size
		// are known.
		pack();

		CommandButtonFactory.install(this);

	}

	public static boolean showDialog(SettingsPanelBase content)
	{
		boolean resultUndecorated = false;
		// Null content returns false without creating a dialog.
		if (content == null)
		{
			return false;
		}
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.content = content;
		// Links the content back to this dialog and its button panel through the content's own
		// fields before anything is shown.
		content.dialog = dialog;
		content.commandPanel = dialog.buttonPanel;
		String ok = content.getOkText();
		// A null label hides that button; for example, a null cancel text leaves only OK visible.
		if (ok == null)
		{
			dialog.okButton.setVisible(false);
		}
		else
		{
			dialog.okButton.setText(ok);
		}
		String cancel = content.getCancelText();
		if (cancel == null)
		{
			dialog.cancelButton.setVisible(false);
		}
		else
		{
			dialog.cancelButton.setText(cancel);
		}
		dialog.contentPanel.add(content);

		// Content without a fixed size gets a dialog of the maximum window size. Content with one
		// is pinned to that size, limited to the maximum window size, and centred on screen.
		if (content.getFixedSize() == null)
		{
			resultUndecorated = true;
		}
		Dimension maxWindowSize = Control.Startup.getMaxWindowSize();

		if (resultUndecorated)
		{
			dialog.setPreferredSize(maxWindowSize);
			dialog.pack();
		}
		else
		{
			// Copies the fixed size so that clamping does not change the content's own Dimension.
			// For example, 800x900 with a maximum of 1024x768 becomes 800x768.
			Dimension fixedSize = new Dimension(content.getFixedSize());
			if (maxWindowSize.getSize().height < fixedSize.height)
			{
				fixedSize.height = maxWindowSize.height;
			}
			if (maxWindowSize.getSize().width < fixedSize.width)
			{
				fixedSize.width = maxWindowSize.width;
			}

			// Minimum, maximum and preferred size all equal the clamped size, and pack below sizes
			// the dialog around it.
			content.setMinimumSize(fixedSize);
			content.setMaximumSize(fixedSize);
			content.setPreferredSize(fixedSize);

			dialog.pack();
			// pack adds the button panel and the window frame to the content size, so the result
			// is clamped again to the maximum window size.
			dialog.setSize(Math.min(dialog.getWidth(), maxWindowSize.width), Math.min(dialog.getHeight(), maxWindowSize.height));
			dialog.setLocationRelativeTo(null);
		}

		dialog.setTitle(content.getDialogTitle());
		// onShow runs before setVisible because setVisible blocks on this modal dialog until OK or
		// cancel hides it.
		dialog.content.onShow();
		dialog.setVisible(true);
		// Reached once the dialog is hidden; dispose releases the window, and the confirmed field
		// can still be read afterwards.
		dialog.dispose();
		return dialog.confirmed;
	}

	/**
	 * Fills the content again from its data (its onShow hook).
	 */
	public final void refresh()
	{
		content.onShow();
	}

	public final void close()
	{
		// Hiding without confirm leaves confirmed false, so showDialog returns false, just as with
		// cancel.
		this.setVisible(false);
	}

	final void confirm()
	{
		// When onConfirm returns false, the dialog stays shown and unconfirmed.
		if (!content.onConfirm())
		{
			return;
		}
		confirmed = true;
		setVisible(false);
	}

	protected final void accept()
	{
		// Same effect as pressing OK.
		this.confirm();
	}
}
