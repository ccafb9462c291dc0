package Tools.view.panels;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Stellt die Teil-Panels eines Moduls nebeneinander dar.
 */
public final class PanelContainer extends JPanel
{
	public PanelContainer()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	}

	public final void addPanel(Component panel)
	{
		add(panel);
	}

	/**
	 * Ordnet die Panels nach dem Hinzufügen neu an.
	 */
	public final void update()
	{
		revalidate();
		repaint();
	}
}
