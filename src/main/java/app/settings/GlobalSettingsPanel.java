/*
 * Builds a settings form of four titled panels stacked vertically and maps its controls to stored
 * preferences. onShow must run before onConfirm: it records the font size that onConfirm compares
 * against, and it builds the locale list whose first entry means the system locale. onConfirm
 * writes back every control on each confirm, changed or not, and always returns true.
 */
package app.settings;

import Control.LookAndFeelSettings;
import Control.Startup;
import Control.database.Settings;

import Layouts.FormularLayout;
import Layouts.VerticalLayout;

import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import Tools.dialog.SettingsPanelBase;
import javax.swing.SwingConstants;

/**
 * Settings page for look-and-feel, search, banner and locale options. onShow fills the
 * controls from stored values and onConfirm writes them back.
 */
public final class GlobalSettingsPanel extends SettingsPanelBase
{
   private javax.swing.JComboBox fontSizeCombo;
   /**
    * Holds a String at index 0 followed by Locale objects, so an item must be type-checked before
    * it is cast.
    */
   private javax.swing.JComboBox localeCombo;
   private javax.swing.JCheckBox hideShopButtonsCheckBox;
   private javax.swing.JCheckBox searchOnTypeCheckBox;
   private javax.swing.JCheckBox infoPopupCheckBox;
   private javax.swing.JCheckBox menuAnimationCheckBox;
   private javax.swing.JLabel localeLabel;
   private javax.swing.JLabel localeHintLabel;
   private javax.swing.JLabel localeNoticeLabel;
   private javax.swing.JPanel localePanel;
   private javax.swing.JPanel settingsPanel;
   private javax.swing.JLabel settingsNoticeLabel;
   private javax.swing.JLabel selectionLabel;
   private javax.swing.JLabel systemLocaleLabel;
   private javax.swing.JLabel skinDescriptionLabel;
   private javax.swing.JLabel currentThemeLabel;
   private javax.swing.JPanel fontSizePanel;
   private javax.swing.JPanel skinPanel;
   /**
    * Font size value as read in onShow (combo index minus one). onConfirm compares
    * against it so the font size is applied only when it changed.
    */
   private int savedSkinIndex;

   /**
    * All components are created first. Each panel is then configured and added in display order:
    * skin, settings, font size, locale.
    */
   public GlobalSettingsPanel()
   {
      this.skinPanel = new javax.swing.JPanel();
      this.skinDescriptionLabel = new javax.swing.JLabel();
      this.currentThemeLabel = new javax.swing.JLabel();
      this.settingsPanel = new javax.swing.JPanel();
      this.searchOnTypeCheckBox = new javax.swing.JCheckBox();
      this.settingsNoticeLabel = new javax.swing.JLabel();
      this.menuAnimationCheckBox = new javax.swing.JCheckBox();
      this.infoPopupCheckBox = new javax.swing.JCheckBox();
      this.hideShopButtonsCheckBox = new javax.swing.JCheckBox();
      this.fontSizePanel = new javax.swing.JPanel();
      this.fontSizeCombo = new javax.swing.JComboBox();
      this.localePanel = new javax.swing.JPanel();
      this.systemLocaleLabel = new javax.swing.JLabel();
      this.localeLabel = new javax.swing.JLabel();
      this.selectionLabel = new javax.swing.JLabel();
      this.localeCombo = new javax.swing.JComboBox();
      this.localeHintLabel = new javax.swing.JLabel();
      this.localeNoticeLabel = new javax.swing.JLabel();

      VerticalLayout verticalLayout = new VerticalLayout();
      verticalLayout.setGap(20);
      setLayout(verticalLayout);

      this.skinPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Skin"));

      // The HTML markup lets the several instruction lines break at the br tags inside a single
      // JLabel.
      this.skinDescriptionLabel.setText("<html>Änderungen des Skins sind jederzeit möglich:<br>"
            + " - schließen Sie dieses Fenster<br>"
            + " - klicken Sie auf das Programm-Symbol in der linken oberen Ecke des Hauptfensters<br>"
            + " - wählen im Menü Substance skins den gewünschten Skin aus</html>");

      // Font style 1 is bold. onShow replaces this text with the active theme name.
      this.currentThemeLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
      this.currentThemeLabel.setText("Skin wählen (umfasst Farbeinstellung etc.)");
      
      GroupLayout skinPanelLayout = new GroupLayout(this.skinPanel);
      this.skinPanel.setLayout(skinPanelLayout);
      
      skinPanelLayout.setHorizontalGroup(
            skinPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(skinPanelLayout.createSequentialGroup().addContainerGap()
            .addGroup(skinPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(this.currentThemeLabel)
            .addComponent(this.skinDescriptionLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                  GroupLayout.PREFERRED_SIZE))
            .addContainerGap(168, Short.MAX_VALUE)));

      skinPanelLayout.setVerticalGroup(
            skinPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, skinPanelLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(this.currentThemeLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(this.skinDescriptionLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

      this.add(this.skinPanel);
      
      this.settingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Einstellungen"));
      // The fixed preferred size keeps the panel's height at 170, whatever the length of the
      // wrapped checkbox text.
      this.settingsPanel.setPreferredSize(new java.awt.Dimension(317, 170));
      
      VerticalLayout verticalLayout2 = new VerticalLayout();
      verticalLayout2.setGap(10);
      this.settingsPanel.setLayout(verticalLayout2);
      
      // HTML lets the long checkbox label wrap onto two lines.
      this.searchOnTypeCheckBox.setText("<html>Suche bereits beim Tippen aktualisieren (bei sehr großen Datenbeständen oder<br>"
            + "in der Netzwerkversion mit langsamer Verbindung bzw. über Internet sollte diese Funktion deaktiviert werden)</html>");
      
      this.settingsPanel.add(this.searchOnTypeCheckBox);

      // Font style 2 is italic.
      this.settingsNoticeLabel.setFont(new java.awt.Font("Tahoma", 2, 11));
      this.settingsNoticeLabel.setText("die Änderungen folgender Einstellungen wirken sich erst ab dem nächsten Programmstart aus");
      
      this.settingsPanel.add(this.settingsNoticeLabel);

      this.menuAnimationCheckBox.setText("Menü-Animation");
      // An empty border and no focus keep the plain checkboxes aligned and out of the tab order.
      this.menuAnimationCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.menuAnimationCheckBox.setFocusable(false);
      this.settingsPanel.add(this.menuAnimationCheckBox);

      // onShow replaces this preset with the stored value.
      this.infoPopupCheckBox.setSelected(true);
      this.infoPopupCheckBox.setText("Info-Fenster bei Mausbewegung über eine Tabelle anzeigen");
      this.infoPopupCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.infoPopupCheckBox.setFocusable(false);
      this.settingsPanel.add(this.infoPopupCheckBox);

      this.hideShopButtonsCheckBox.setText("Shop- / Urlaub-Buttons ausblenden");
      this.hideShopButtonsCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.hideShopButtonsCheckBox.setFocusable(false);
      this.settingsPanel.add(this.hideShopButtonsCheckBox);

      this.add(this.settingsPanel);
      
      this.fontSizePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Schriftgröße"));
      this.fontSizePanel.setFocusable(false);
      
      // Index order matters: onConfirm stores index - 1 and onShow selects value + 1, so
      // klein/normal/groß map to -1/0/1.
      this.fontSizeCombo.setModel(new javax.swing.DefaultComboBoxModel(
            new String[]
                  {
                  "klein", "normal", "groß"
                  }));
      
      GroupLayout fontSizePanelLayout = new GroupLayout(this.fontSizePanel);
      this.fontSizePanel.setLayout(fontSizePanelLayout);
      
      fontSizePanelLayout.setHorizontalGroup(
            fontSizePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(fontSizePanelLayout.createSequentialGroup().addContainerGap()
            .addComponent(this.fontSizeCombo, GroupLayout.PREFERRED_SIZE, 177, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(388, Short.MAX_VALUE)));
      
      fontSizePanelLayout.setVerticalGroup(
            fontSizePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(fontSizePanelLayout.createSequentialGroup().addContainerGap()
            .addComponent(this.fontSizeCombo, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
      
      this.add(this.fontSizePanel);
      
      this.localePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Spracheinstellungen"
            + " (Beeinflusst die Darstellung von Zahlen und Datumsangaben)"));
      this.localePanel.setPreferredSize(new java.awt.Dimension(587, 160));
      
      FormularLayout formLayout = new FormularLayout();
      formLayout.setRowHeight(25);
      formLayout.setLabelWidth(160);
      this.localePanel.setLayout(formLayout);
      
      this.systemLocaleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      this.systemLocaleLabel.setText("System-Einstellung");
      
      this.localePanel.add(this.systemLocaleLabel);

      this.localeLabel.setText("Locale");

      this.localePanel.add(this.localeLabel);

      this.selectionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      this.selectionLabel.setText("Auswahl");

      this.localePanel.add(this.selectionLabel);
      this.localePanel.add(this.localeCombo);

      this.localeHintLabel.setFont(new java.awt.Font("Tahoma", 2, 11));
      this.localeHintLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      this.localeHintLabel.setText("Hinweis:");

      this.localePanel.add(this.localeHintLabel);

      // Font style 3 is bold plus italic.
      this.localeNoticeLabel.setFont(new java.awt.Font("Tahoma", 3, 11));
      this.localeNoticeLabel.setText("Änderung wird erst nach Neustart aktiv");

      this.localePanel.add(this.localeNoticeLabel);

      add(this.localePanel);
   }

   @Override
   protected final String getDialogTitle()
   {
      return "Globale Einstellungen";
   }

   @Override
   protected final int getPanelType()
   {
      return 8;
   }

   @Override
   protected final boolean onConfirm()
   {
      // Maps combo index 0, 1 and 2 to -1, 0 and 1. With nothing selected, getSelectedIndex
      // returns -1, which gives -2.
      int newSkinIndex = this.fontSizeCombo.getSelectedIndex() - 1;

      // Font size, menu animation and the info popup flag are saved together on every confirm,
      // even when none of them changed.
      LookAndFeelSettings.save(newSkinIndex, null,
            menuAnimationCheckBox.isSelected(), infoPopupCheckBox.isSelected());

      // The font is applied only on a change. Staying on normal (0 to 0) applies nothing, while
      // switching from klein to groß (-1 to 1) applies 1.
      if (this.savedSkinIndex != newSkinIndex)
      {
         LookAndFeelSettings.applyFontSize(newSkinIndex);
      }

      // The two flags go through different stores: NoBanners through persist, and type search
      // through setValue under typeSearchKey. onShow reads them back with getGlobalBoolean and
      // isTypeSearchEnabled.
      Settings.persist("NoBanners", Boolean.valueOf(this.hideShopButtonsCheckBox.isSelected()));
      Settings.setValue(Settings.typeSearchKey, Boolean.valueOf(this.searchOnTypeCheckBox.isSelected()));

      // Index 0 holds a String, not a Locale, so choosing it passes null. onShow selects
      // that same entry when Startup.isSystemLocale() is true.
      final Object selectedItem = this.localeCombo.getSelectedItem();

      // The instanceof test covers the String entry at index 0 and an empty selection; both pass
      // null.
      if (selectedItem instanceof java.util.Locale)
      {
         Startup.setLocale((java.util.Locale) selectedItem);
      }
      else
      {
         Startup.setLocale((java.util.Locale) null);
      }

      return true;
   }

   @Override
   @SuppressWarnings("unchecked")
   protected final void onShow()
   {
      this.searchOnTypeCheckBox.setSelected(Settings.isTypeSearchEnabled());

      // Saved for the change check in onConfirm. The value plus one becomes the index, so -1 to 1
      // select klein to groß. setSelectedIndex throws for any result outside -2 to 1.
      this.savedSkinIndex = LookAndFeelSettings.getFontSizeClamped();
      this.fontSizeCombo.setSelectedIndex(this.savedSkinIndex + 1);

      this.menuAnimationCheckBox.setSelected(LookAndFeelSettings.isNavigationAnimation());
      this.currentThemeLabel.setText("aktives Theme: " + LookAndFeelSettings.getLafTheme());
      this.infoPopupCheckBox.setSelected(LookAndFeelSettings.infoTooltips);

      this.hideShopButtonsCheckBox.setSelected(Settings.getGlobalBoolean("NoBanners", false));

      // Shows the default locale's display name next to the system-setting caption, whichever
      // entry the combo ends up selecting.
      this.localeLabel.setText(Startup.getDefaultLocale().getDisplayName());

      final java.util.Locale[] sortedLocales = java.util.Locale.getAvailableLocales();
      Arrays.sort(sortedLocales, new LocaleComparator(this));

      // first entry stands for "use the system locale"
      final DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(sortedLocales);
      comboBoxModel.insertElementAt("System-Einstellung übernehmen", 0);

      final LocaleRenderer renderer = new LocaleRenderer(this);
      // The renderer is set before the model, so the first paint of the new items already uses it.
      this.localeCombo.setRenderer(renderer);
      this.localeCombo.setModel(comboBoxModel);

      // The system flag takes precedence: when it is set, the stored current locale is not read at
      // all.
      if (Startup.isSystemLocale())
      {
         this.localeCombo.setSelectedIndex(0);
      }
      else
      {
         final java.util.Locale locale = Startup.getCurrentLocale();
         // A non-editable JComboBox ignores an item it cannot find. A locale missing from
         // getAvailableLocales() is therefore added to the model before it is selected.
         if (comboBoxModel.getIndexOf(locale) < 0)
         {
            comboBoxModel.addElement(locale);
         }
         this.localeCombo.setSelectedItem(locale);
      }
   }
}
