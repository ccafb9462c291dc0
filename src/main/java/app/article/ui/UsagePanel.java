/*
 * Lists rows of R_POSITIONEN_VIEW that reference the current article, through a SqlResultTable
 * bound to a non-editable table. initPanel creates the helper and defines the columns. loadData
 * sets the article filter and reloads. A double-click on a row opens the document that the
 * selected position belongs to. tableHelper exists only after initPanel, so loadData and the click
 * handler depend on initPanel having run first.
 */
package app.article.ui;

import app.contacts.ContactHelper;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import app.invoice.ui.DocumentEditor;
import app.invoice.ui.DocumentView;
import shop.article.Article;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;

import Tools.gui.panels.BasePanel;
import Tools.gui.view.ViewOpener;
import Tools.table.columns.SqlResultTable;
import Tools.swing.FormattedCellRenderer;

/**
 * Panel fuer Uebersicht, wo der Artikel bisher verwendet wurde
 *
 */
public final class UsagePanel extends BasePanel {

   /**
    * Konstruktor
    */
   public UsagePanel() {
      super();
      titledPanel = new JXTitledPanel();
      scrollPane = new JScrollPane();
      usageTable = new JXTable();
      setLayout(new BorderLayout());
      titledPanel.setTitle("Artikel bisher verwendet");
      GroupLayout jXTitledPanel1Layout = new GroupLayout(titledPanel.getContentContainer());
      titledPanel.getContentContainer().setLayout(jXTitledPanel1Layout);
      // The scroll pane fills the content area with standard container gaps; 376 and 252 are only
      // default sizes, and Short.MAX_VALUE lets it grow with the panel.
      jXTitledPanel1Layout.setHorizontalGroup(jXTitledPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jXTitledPanel1Layout.createSequentialGroup().addContainerGap().addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE).addContainerGap()));
      jXTitledPanel1Layout.setVerticalGroup(jXTitledPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jXTitledPanel1Layout.createSequentialGroup().addContainerGap().addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE).addContainerGap()));

      // The model has no columns, so the table shows nothing until tableHelper is attached in
      // initPanel and loads data.
      usageTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));
      usageTable.setDragEnabled(true);
      usageTable.setEditable(false);
      usageTable.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseReleased(MouseEvent e) {
            // The selected row id is looked up as an invoice position. The document opens only
            // when both the position and its document are found, so rows whose records no longer
            // exist do nothing.
            if (e.getClickCount() == 2) {
               InvoiceItem item = InvoiceItem.findById(tableHelper.getSelectedId());
               if (item != null) {
                  Document document = Document.findById(item.documentId);
                  if (document != null) {
                     ViewOpener.open(UsagePanel.this, DocumentView.class, document, false, DocumentEditor.class);
                  }
               }
            }
         }
      });
      scrollPane.setViewportView(usageTable);

      add(titledPanel, BorderLayout.CENTER);
   }

   /**
    * Kommando nach dem Initialisieren
    */
   @Override
   protected void initPanel() {
      tableHelper = new SqlResultTable("ArtikelAuswertung");
      tableHelper.setTable(usageTable);
      tableHelper.setTableName("R_POSITIONEN_VIEW", null);
      tableHelper.addColumnWithCaption("TYP", "Typ", true);
      // TYP values are shown through the value list from ContactHelper.getCarrierItems(false).
      tableHelper.setColumnValues("TYP", ContactHelper.getCarrierItems(false));
      tableHelper.addColumnWithCaption("NR_DOK", "Nr.", true);
      tableHelper.addColumnWithCaption("DATUM", "Datum", true);
      tableHelper.addColumnWithCaption("VERSAND_DATUM", "Versand", false);
      tableHelper.addColumnWithCaption("NR_KONTAKT", "Kunden-Nr.", false);
      tableHelper.addColumnWithCaption("NAME", "Kunde", true);
      // MENGE is drawn with a FormattedCellRenderer built with 3, the same three decimals
      // VariantEditDialog uses when it parses stock quantities.
      tableHelper.addColumn("MENGE", "Menge", true, new FormattedCellRenderer(3), null);
   }

   /**
    * Laedt die Verwendungen des Artikels
    */
   @Override
   protected void loadData() {
      Article article = (Article) getEntity();
      // Each load replaces the filter before reloading, e.g. article id 42 gives ID_ARTIKEL=42.
      tableHelper.setWhereClause("ID_ARTIKEL=" + article.id);
      tableHelper.reload();
   }

   /**
    * Gibt den Titel fuer den Register-Reiter zurueck
    */
   @Override
   protected String getTitle() {
      return "Verwendung";
   }

   /**
    * Clear panel
    */
   @Override
   protected void clear() {
   }

   private org.jdesktop.swingx.JXTitledPanel titledPanel;
   private javax.swing.JScrollPane scrollPane;
   private org.jdesktop.swingx.JXTable usageTable;
   /**
    * It is package-private and assigned only in initPanel, so it stays null until then.
    */
   SqlResultTable tableHelper;
}
