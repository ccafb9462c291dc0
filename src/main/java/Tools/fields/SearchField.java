/*
 * Panel with a text field in the centre and a right-aligned row of small icon buttons at its east
 * edge. Callers read and write the text through the panel and add buttons, each running its own
 * listener. Hiding the button row switches searching off without removing the buttons.
 */
package Tools.fields;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Textfeld mit kleinen Suchknöpfen am rechten Rand.
 */
public class SearchField extends JPanel
{
	private JTextField textField;
	private JPanel buttonPanel;

	public SearchField()
	{
		textField = new JTextField();
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		setLayout(new BorderLayout());
		add(textField, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.EAST);
	}

	public String getText()
	{
		return textField.getText();
	}

	public void setText(String text)
	{
		textField.setText(text);
	}

	/**
	 * Fügt einen Knopf mit Symbol und Tooltip hinzu, der die Aktion auslöst.
	 */
	public void addSearchButton(String iconPath, String toolTip, ActionListener action)
	{
		// The icon is looked up with getResource, so a path without a leading slash is relative to
		// this class's package.
		JButton button = new JButton(new ImageIcon(getClass().getResource(iconPath)));
		button.setToolTipText(toolTip);
		button.setBorder(null);
		// The button is not focusable, so clicking it leaves the keyboard focus in the text field.
		button.setFocusable(false);
		button.setMargin(new Insets(2, 1, 2, 1));
		button.addActionListener(action);
		buttonPanel.add(button);
	}

	public void setSearchEnabled(boolean enabled)
	{
		// Only the row is hidden; the buttons and their listeners stay in place and come back when
		// the row is shown again.
		buttonPanel.setVisible(enabled);
	}
}
