package app.settings;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a locale of the settings page by its display name; the first entry, a String, shows as is.
 */
final class LocaleRenderer extends DefaultListCellRenderer
{
   private GlobalSettingsPanel panel;

   LocaleRenderer(final GlobalSettingsPanel panel)
   {
      this.panel = panel;
   }

   @Override
   public final Component getListCellRendererComponent(final JList list, final Object value, final int index,
         final boolean isSelected, final boolean cellHasFocus)
   {
      final Object text = value instanceof Locale ? ((Locale) value).getDisplayName() : value;
      return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
   }
}
