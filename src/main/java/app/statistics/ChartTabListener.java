package app.statistics;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lädt das Diagramm, wenn sein Reiter gewählt wird.
 */
final class ChartTabListener implements ChangeListener
{
	private final StatisticsFrame frame;

	ChartTabListener(StatisticsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		frame.showSelectedChart();
	}
}
