package Tools.fileutil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.pushingpixels.flamingo.api.common.CommandButtonDisplayState;
import org.pushingpixels.flamingo.api.common.JCommandButton;
import org.pushingpixels.flamingo.api.common.icon.ImageWrapperResizableIcon;
import org.pushingpixels.flamingo.api.common.popup.JPopupPanel;

import app.main.MainFrame;

/**
 * Command buttons with a popup, and small helpers for dialogs and panels.
 */
public final class CommandButtonFactory
{
	private CommandButtonFactory()
	{
	}

	/**
	 * A button with text, extra text and icon whose arrow opens the popup. With mainAction a click
	 * on the button itself runs its action listeners, else it opens the popup too. A PanelBase
	 * popup is loaded before it opens and only opens when it is ready.
	 */
	public static JCommandButton createCommandButton(String text, String extraText, String iconPath, Dimension size,
			JPopupPanel popup, boolean mainAction)
	{
		JCommandButton button = new JCommandButton(text);
		URL iconUrl = iconPath == null ? null : CommandButtonFactory.class.getResource(iconPath);
		if (iconUrl != null)
		{
			button.setIcon(ImageWrapperResizableIcon.getIcon(iconUrl, new Dimension(32, 32)));
		}
		button.setExtraText(extraText);
		button.setDisplayState(CommandButtonDisplayState.MEDIUM);
		button.setCommandButtonKind(mainAction ? JCommandButton.CommandButtonKind.ACTION_AND_POPUP_MAIN_ACTION
				: JCommandButton.CommandButtonKind.ACTION_AND_POPUP_MAIN_POPUP);
		button.setPopupCallback(new PanelPopupCallback(popup));
		if (size != null)
		{
			button.setPreferredSize(size);
			button.setMaximumSize(size);
		}
		return button;
	}

	/**
	 * Shows the panel in a dialog with the title (and the extra text as heading).
	 */
	public static void showDialog(String title, String extraText, String iconPath, Dimension size, JPopupPanel content,
			boolean modal)
	{
		if (content instanceof Tools.template.PanelBase)
		{
			((Tools.template.PanelBase) content).load();
		}
		JDialog dialog = new JDialog(MainFrame.getInstance(), extraText == null ? title : title + " - " + extraText, modal);
		dialog.getContentPane().add(content, BorderLayout.CENTER);
		install(dialog);
		dialog.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentHidden(ComponentEvent e)
			{
				((JDialog) e.getComponent()).dispose();
			}
		});
		if (size != null)
		{
			dialog.setSize(size);
		}
		else
		{
			dialog.pack();
		}
		dialog.setLocationRelativeTo(MainFrame.getInstance());
		dialog.setVisible(true);
	}

	/**
	 * Escape closes the dialog.
	 */
	public static void install(JDialog dialog)
	{
		dialog.getRootPane().registerKeyboardAction(new HideWindowListener(dialog),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * In the text fields of the container Enter moves on to the next field, and a focused button
	 * is pressed with Enter.
	 */
	public static void configure(Container container)
	{
		for (Component component : container.getComponents())
		{
			if (component instanceof JTextField && ((JTextField) component).getActionListeners().length == 0)
			{
				((JTextField) component).addActionListener(new NextFieldListener());
			}
			else if (component instanceof AbstractButton)
			{
				((AbstractButton) component).registerKeyboardAction(new ClickButtonListener((AbstractButton) component),
						KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
			}
			else if (component instanceof Container)
			{
				configure((Container) component);
			}
		}
	}

	/**
	 * Enables or disables the container and everything in it.
	 */
	public static void setContainerEnabled(Container container, boolean enabled)
	{
		container.setEnabled(enabled);
		for (Component component : container.getComponents())
		{
			if (component instanceof Container)
			{
				setContainerEnabled((Container) component, enabled);
			}
			else
			{
				component.setEnabled(enabled);
			}
		}
	}

	/**
	 * Sets the title of the panel's titled border (a titled border is added when it has none).
	 */
	public static void setBorderTitle(JPanel panel, String title)
	{
		Border border = panel.getBorder();
		if (border instanceof TitledBorder)
		{
			((TitledBorder) border).setTitle(title);
			panel.repaint();
		}
		else
		{
			panel.setBorder(BorderFactory.createTitledBorder(title));
		}
	}

	public static void setTextColor(JTextField field, Color color)
	{
		field.setForeground(color);
	}

	public static Dimension getScreenSize()
	{
		return Toolkit.getDefaultToolkit().getScreenSize();
	}
}
