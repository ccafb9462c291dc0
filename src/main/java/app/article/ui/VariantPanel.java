/*
 * Lists the variants of the current article from R_ARTIKEL_VARIANTEN and lets the user add, edit
 * and delete them. Adding and double-click editing follow the same sequence. First, applyChanges
 * is called on the ArticleForm found through findPanel, if one exists. Then VariantEditDialog
 * opens through ConfirmDialog, and on confirmation the form's stock is refreshed and this table
 * reloads. Deleting goes through tableHelper.confirmAndDelete and reloads when that returns true.
 * loadData filters the helper by the article id.
 */
package app.article.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import Tools.dialog.ConfirmDialog;
import Tools.gui.panels.BasePanel;
import Tools.table.columns.SqlResultTable;
import Tools.swing.FormattedCellRenderer;
import shop.article.Article;
import shop.article.ArticleVariant;

/**
 * Panel fuer die Varianten eines Artikels
 *
 */
public final class VariantPanel extends BasePanel {

   /**
    * Konstruktor
    */
   public VariantPanel() {
      super();
      jScrollPane1 = new JScrollPane();
      variantTable = new JXTable();
      toolBar = new JToolBar();
      addButton = new JButton();
      deleteButton = new JButton();

      variantTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));
      variantTable.setDragEnabled(true);
      variantTable.setEditable(false);
      variantTable.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseReleased(MouseEvent e) {
            if (e.getClickCount() == 2) {
               // The selected row id is looked up as a variant; a row whose variant is no longer
               // found does nothing.
               ArticleVariant variant = ArticleVariant.findById(tableHelper.getSelectedId());
               if (variant != null) {
                  // The form may be absent, and every use of it is guarded, so editing still works
                  // without it.
                  ArticleForm form = (ArticleForm) findPanel(ArticleForm.class);
                  if (form != null) {
                     // applyChanges runs before getEntity and before the dialog reads
                     // article.sellPrice in onShow, so the base price shown reflects the form
                     // after this call.
                     form.applyChanges();
                  }
                  Article article = (Article) getEntity();
                  boolean result = ConfirmDialog.showDialog(new VariantEditDialog(article, variant));
                  if (result) {
                     if (form != null) {
                        // Only after confirmation: the form's stock is refreshed because the
                        // dialog may have changed the variant's stock, then the variant table
                        // reloads.
                        form.refreshStock();
                     }
                     loadData();
                  }
               }
            }
         }
      });
      jScrollPane1.setViewportView(variantTable);

      toolBar.setFloatable(false);

      addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N
      addButton.setText("Hinzufügen");
      addButton.setFocusable(false);
      addButton.setHorizontalTextPosition(SwingConstants.CENTER);
      addButton.setMaximumSize(new java.awt.Dimension(100, 50));
      addButton.setMinimumSize(new java.awt.Dimension(100, 50));
      addButton.setPreferredSize(new java.awt.Dimension(100, 50));
      addButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            ArticleForm form = (ArticleForm) findPanel(ArticleForm.class);
            if (form != null) {
               form.applyChanges();
            }
            Article article = (Article) getEntity();
            // Passing null makes the dialog create a new variant bound to this article's id.
            boolean result = ConfirmDialog.showDialog(new VariantEditDialog(article, null));
            if (result) {
               if (form != null) {
                  form.refreshStock();
               }
               loadData();
            }
         }
      });
      toolBar.add(addButton);

      deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/loeschen.png"))); // NOI18N
      deleteButton.setText("Löschen");
      deleteButton.setFocusable(false);
      deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
      deleteButton.setMaximumSize(new java.awt.Dimension(100, 50));
      deleteButton.setMinimumSize(new java.awt.Dimension(100, 50));
      deleteButton.setPreferredSize(new java.awt.Dimension(100, 50));
      deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      deleteButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            // confirmAndDelete receives this panel, and the table reloads only when it returns
            // true.
            boolean result = tableHelper.confirmAndDelete(VariantPanel.this);
            if (result) {
               loadData();
            }
         }
      });
      toolBar.add(deleteButton);

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(toolBar, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE)).addContainerGap()));
      // The toolbar is fixed at 60 pixels high, and the scroll pane takes the remaining height.
      layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(toolBar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE).addContainerGap()));
   }

   /**
    * Gibt den Titel fuer den Register-Reiter zurueck
    */
   @Override
   protected String getTitle() {
      return "Varianten";
   }

   /**
    * Clear panel
    */
   @Override
   protected void clear() {
   }

   /**
    * Laedt die Varianten des Artikels
    */
   @Override
   protected void loadData() {
      Article article = (Article) getEntity();
      // Each load replaces the filter, e.g. article id 7 gives ID_ARTIKEL=7, and then queries
      // again.
      tableHelper.setWhereClause("ID_ARTIKEL=" + article.id);
      tableHelper.reload();
   }

   /**
    * Initialize the tables
    */
   @Override
   public void initPanel() {
      // Must run before loadData and before any click, because both use tableHelper.
      tableHelper = new SqlResultTable("ArtikelVarianten");
      // The columns below read BEZEICHNUNG, BESTAND and PREISABWEICHUNG from this view.
      tableHelper.setTableName("R_ARTIKEL_VARIANTEN", null);
      tableHelper.setTable(variantTable);

      tableHelper.addColumnWithCaption("BEZEICHNUNG", "Bezeichnung", true);
      // BESTAND uses FormattedCellRenderer(3), matching the three decimals stock gets when parsed
      // in VariantEditDialog.
      tableHelper.addColumn("BESTAND", "Bestand", true, new FormattedCellRenderer(3), null);
      tableHelper.addColumnWithCaption("PREISABWEICHUNG", "Preisabweichung", true);

      // This reload runs with whatever where clause is set at that point; loadData later sets
      // ID_ARTIKEL for the current article and reloads.
      tableHelper.reload();
   }

   private javax.swing.JButton addButton;
   private javax.swing.JButton deleteButton;
   private javax.swing.JScrollPane jScrollPane1;
   private javax.swing.JToolBar toolBar;
   private org.jdesktop.swingx.JXTable variantTable;

   /**
    * It is package-private and assigned only in initPanel; the click and button handlers
    * dereference it.
    */
   SqlResultTable tableHelper;
}
