package app.settings;

import java.util.Comparator;
import java.util.Locale;

/**
 * Sorts the locales of the settings page by their display name.
 */
final class LocaleComparator implements Comparator<Locale>
{
   private GlobalSettingsPanel panel;

   LocaleComparator(final GlobalSettingsPanel panel)
   {
      this.panel = panel;
   }

   @Override
   public final int compare(final Locale first, final Locale second)
   {
      return first.getDisplayName().compareToIgnoreCase(second.getDisplayName());
   }
}
