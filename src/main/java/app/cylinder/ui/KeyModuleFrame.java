package app.cylinder.ui;

import Tools.gui.panels.BasePanel;

import app.main.ModuleFrame;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * Modulfenster der Schluesselverwaltung: ein Reiter je Ansicht. Eine Ansicht wird geladen, wenn
 * ihr Reiter gewaehlt wird; ohne Schreibrecht bleiben ihre Aenderungsschaltflaechen gesperrt.
 */
public abstract class KeyModuleFrame extends ModuleFrame
{
  private final JTabbedPane tabs=new JTabbedPane();
  private boolean editable;

  /** legt die Reiter mit addPanel an */
  protected abstract void addPanels();

  protected final void addPanel(String title, BasePanel panel)
  {
    tabs.addTab(title, panel);
  }

  @Override
  protected final void loadContent()
  {
    addPanels();
    tabs.addChangeListener(new KeyTabListener(this));
    getContentPane().add(tabs, BorderLayout.CENTER);
  }

  @Override
  protected final void refreshContent()
  {
    openSelectedPanel();
  }

  @Override
  protected final void onActivate(boolean enabled)
  {
    editable=enabled;
  }

  /** laedt die Ansicht des gewaehlten Reiters neu */
  final void openSelectedPanel()
  {
    ((BasePanel) tabs.getSelectedComponent()).open(null, editable);
  }

  /** die Ansicht der Klasse in diesem Fenster oder null */
  public final Object getPanel(Class panelClass)
  {
    for (Component component : tabs.getComponents())
    {
      if (panelClass.isInstance(component)) return component;
    }
    return null;
  }
}
