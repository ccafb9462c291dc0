/*
 * Shows two discount tables side by side for the current article. The left table is loaded with
 * the article's id and a category of 0, and the right table with article id 0 and the category
 * chosen in the toolbar combo. loadData rebuilds that combo from the article's category path, with
 * a global entry first, and then loads both tables. Changing the combo reloads only the right
 * table. The toolbar button opens a lookup on the customer groups, then clears and reloads both
 * tables.
 */
package app.article.ui;

import app.dbselect.LookupPanel;
import app.model.ComboItem;
import shop.article.Article;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTitledPanel;

import Tools.widgets.ToolBar;
import Tools.gui.panels.BasePanel;
import Tools.swing.AppHelper;

/**
 * Panel zur Pflege der Rabatte: Auf Ebene des Artikels oder der gesamten
 * Kategorie
 * 
 *
 */
public final class DiscountPanel extends BasePanel {

   /**
    * Konstruktor
    */
   public DiscountPanel() {
      super();
      groupPanel = new JPanel();
      articlePanel = new JXTitledPanel();
      articleGroups = new DiscountTablePanel();
      categoryPanel = new JXTitledPanel();
      globalGroups = new DiscountTablePanel();
      toolBar = new ToolBar();
      editGroupsButton = new JButton();
      groupCombo = new JComboBox();

      setLayout(new BorderLayout());
      // One row with zero columns gives each titled panel added below an equal share of the width,
      // so the two tables sit side by side.
      groupPanel.setLayout(new GridLayout(1, 0));

      articlePanel.setTitle("nur für diesen Artikel / diese Leistung");
      articlePanel.getContentContainer().setLayout(new BorderLayout());
      articlePanel.getContentContainer().add(articleGroups, BorderLayout.CENTER);
      groupPanel.add(articlePanel);

      categoryPanel.setTitle("für die gesamte Kategorie / Global");
      categoryPanel.getContentContainer().setLayout(new BorderLayout());
      categoryPanel.getContentContainer().add(globalGroups, BorderLayout.CENTER);
      groupPanel.add(categoryPanel);

      add(groupPanel, BorderLayout.CENTER);

      toolBar.setRollover(true);

      // getResource returns null if the icon is not on the classpath, and ImageIcon then fails, so
      // the icon has to ship with the application.
      editGroupsButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N
      editGroupsButton.setText("Kunden-Gruppen bearbeiten");
      editGroupsButton.setFocusable(false);
      editGroupsButton.setHorizontalTextPosition(SwingConstants.RIGHT);
      editGroupsButton.setPreferredSize(new Dimension(151, 40));
      editGroupsButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            // The tables are cleared and reloaded only after showDialog returns, which picks up
            // group changes saved by then.
            LookupPanel lookup = new LookupPanel(null, "KONTAKT_COMBOS", null, "val", "Gruppe");
            lookup.showDialog();
            clearGroups();
            loadArticleGroups();
         }
      });
      toolBar.add(editGroupsButton);

      groupCombo.setFont(new Font("Tahoma", Font.BOLD, 12));
      groupCombo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            // Only the right table is cleared and refilled for the new selection; the article
            // table on the left stays as it is.
            globalGroups.clear();
            int catId = ComboItem.getSelectedId(groupCombo);
            // An article id of 0 selects category-level discounts. A catId of 0 is the global
            // entry added in loadData.
            globalGroups.load(0, catId);
         }
      });
      toolBar.add(groupCombo);

      add(toolBar, BorderLayout.NORTH);
   }

   /**
    * Clear panel
    */
   @Override
   protected void clear() {
      clearGroups();
   }

   /**
    * Gibt den Titel fuer den Register-Reiter zurueck
    */
   @Override
   protected String getTitle() {
      return "Rabatte/\nSonderpreise";
   }

   /**
    * Laedt die Kategorien des Artikels und die Rabatte
    */
   @Override
   protected void loadData() {
      Article article = (Article) getEntity();

      // Create a model for the combo box
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      // As the first element added to an empty DefaultComboBoxModel, this id-0 entry becomes the
      // selection, so the right table starts with the global discounts.
      model.addElement(new ComboItem(0, "Für alle Kategorien (global)"));

      ArrayList<ComboItem> h;
      // Path entries are appended after the global entry, in the order AppHelper returns them.
      h = AppHelper.getCategoryPathList(article.categoryId);
      // Fill in the combo box
      for (ComboItem stufe : h) {
         model.addElement(stufe);
      }

      groupCombo.setModel(model);
      // This runs after setModel, so getSelectedId reads the new model's selection and not the
      // previous article's.
      loadArticleGroups();
   }

   /**
    * Laedt die Rabatte des Artikels und der gewaehlten Kategorie
    */
   void loadArticleGroups() {
      Article article = (Article) getEntity();
      // Category 0 together with the article id fills the left table with the discounts specific
      // to this article.
      articleGroups.load(article.id, 0);

      // Global
      int catId = ComboItem.getSelectedId(groupCombo);
      globalGroups.load(0, catId);
   }

   /**
    * Leert beide Rabatt-Tabellen
    */
   void clearGroups() {
      articleGroups.clear();
      globalGroups.clear();
   }

   /**
    * Initialisieren
    */
   @Override
   protected void initPanel() {
   }

   private javax.swing.JButton editGroupsButton;
   /**
    * Its selected ComboItem id is the category passed to the right table, both in the listener and
    * in loadArticleGroups.
    */
   javax.swing.JComboBox groupCombo;
   private javax.swing.JPanel groupPanel;
   private org.jdesktop.swingx.JXTitledPanel categoryPanel;
   private org.jdesktop.swingx.JXTitledPanel articlePanel;
   private DiscountTablePanel articleGroups;
   DiscountTablePanel globalGroups;
   private ToolBar toolBar;
}
