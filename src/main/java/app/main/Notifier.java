/*
 * Shows a small pale-yellow hint window either under an anchor component or centred on the main
 * frame. A one-shot Swing timer disposes the window after 2.5 seconds.
 */
package app.main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Short hints that appear below a component and vanish by themselves after a few seconds.
 */
public final class Notifier
{
	private Notifier()
	{
	}

	public static void show(String text, Component anchor)
	{
		JWindow window = new JWindow(anchor == null ? MainFrame.getInstance() : SwingUtilities.getWindowAncestor(anchor));
		JLabel label = new JLabel(text);
		label.setOpaque(true);
		label.setBackground(new Color(255, 255, 225));
		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(4, 8, 4, 8)));
		window.getContentPane().add(label);
		window.pack();
		if (anchor != null && anchor.isShowing())
		{
			Point p = anchor.getLocationOnScreen();
			// The hint sits 10 px right of the anchor's left edge and at most 30 px below its top;
			// for example, a 22 px high field puts it 22 px down and a 50 px panel puts it 30 px
			// down.
			window.setLocation(p.x + 10, p.y + Math.min(anchor.getHeight(), 30));
		}
		else
		{
			window.setLocationRelativeTo(MainFrame.getInstance());
		}
		window.setVisible(true);
		// setRepeats(false) makes the timer fire only once, so the window is disposed a single
		// time after 2500 ms.
		Timer timer = new Timer(2500, new HintCloseListener(window));
		timer.setRepeats(false);
		timer.start();
	}
}
