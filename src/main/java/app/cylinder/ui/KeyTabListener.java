package app.cylinder.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** laedt die Ansicht, wenn ihr Reiter gewaehlt wird */
final class KeyTabListener implements ChangeListener
{
  private final KeyModuleFrame frame;

  KeyTabListener(KeyModuleFrame frame)
  {
    this.frame=frame;
  }

  public void stateChanged(ChangeEvent e)
  {
    frame.openSelectedPanel();
  }
}
