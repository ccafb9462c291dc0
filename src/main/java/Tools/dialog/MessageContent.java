package Tools.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * A text (plain or HTML) for a ConfirmDialog, e.g. a change log or terms. A null OK text gives
 * "OK"; a null cancel text hides that button.
 */
public final class MessageContent extends SettingsPanelBase
{
	private final String title;
	private final String okText;
	private final String cancelText;

	public MessageContent(String title, String text, String okText, String cancelText)
	{
		this.title = title;
		this.okText = okText;
		this.cancelText = cancelText;
		setLayout(new BorderLayout());
		JEditorPane textPane = new JEditorPane();
		textPane.setEditable(false);
		if (text != null && text.trim().toLowerCase().startsWith("<html"))
		{
			textPane.setContentType("text/html");
		}
		textPane.setText(text);
		textPane.setCaretPosition(0);
		add(new JScrollPane(textPane), BorderLayout.CENTER);
		setPreferredSize(new Dimension(600, 450));
	}

	@Override
	protected String getDialogTitle()
	{
		return title;
	}

	@Override
	protected String getOkText()
	{
		return okText != null ? okText : "OK";
	}

	@Override
	protected String getCancelText()
	{
		return cancelText;
	}
}
