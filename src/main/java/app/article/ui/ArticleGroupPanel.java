/*
 * Shows which articles and services an article is composed of, as a table of part rows with
 * quantities. Below the table are three totals, purchase, net and gross, that can be copied into
 * the article form. initPanel binds a DbTableView to the table, and loadData filters it to the
 * current article and recomputes the totals. The toolbar and adopt buttons hand control to small
 * listener classes that write or delete rows and then call loadData again. The package-private
 * buttons, totals and queryBuilder are the state those listeners share with this panel.
 */
package app.article.ui;

import Tools.gui.panels.BasePanel;
import Tools.swing.DbTableView;
import app.contacts.ContactHelper;
import shop.article.Article;

import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

public final class ArticleGroupPanel extends BasePanel {

    private JXTable partsTable;
    /**
     * The adopt buttons are package-private so the adopt listeners can compare the event source
     * against them.
     */
    JButton adoptNetButton;
    JButton adoptGrossButton;
    private JButton addButton;
    JButton adoptPurchaseButton;
    private JButton deleteButton;
    private JScrollPane tableScroll;
    private JToolBar toolBar;
    private JLabel nettoTotalLabel;
    private JLabel nettoValueLabel;
    private JLabel grossTotalLabel;
    private JLabel grossValueLabel;
    private JLabel purchaseTotalLabel;
    private JLabel purchaseValueLabel;
    private JPanel sumPanel;
    private JLabel titleLabel;
    /**
     * Created in initPanel, not in the constructor; loadData and DeletePartListener both use it,
     * so initPanel has to run before either of them.
     */
    DbTableView queryBuilder;

    /**
     * Totals from the last loadData, null before the first one; the adopt listeners pass them
     * unchanged to the ArticleForm.
     */
    BigDecimal nettoSum;
    BigDecimal grossSum;
    BigDecimal purchaseSum;

    /**
     * Creates new form ArticleGroupPanel
     */
    public ArticleGroupPanel() {
        // All components are created first and configured afterwards, because the layout code at
        // the end refers to every one of them.
        titleLabel = new JLabel();
        tableScroll = new JScrollPane();
        partsTable = new JXTable();
        toolBar = new JToolBar();
        addButton = new JButton();
        deleteButton = new JButton();
        sumPanel = new JPanel();
        adoptNetButton = new JButton();
        purchaseValueLabel = new JLabel();
        adoptGrossButton = new JButton();
        grossValueLabel = new JLabel();
        grossTotalLabel = new JLabel();
        adoptPurchaseButton = new JButton();
        nettoValueLabel = new JLabel();
        purchaseTotalLabel = new JLabel();
        nettoTotalLabel = new JLabel();

        titleLabel.setText("Artikel setzt sich aus folgenden Artikeln / Leistungen zusammen");

        // The table starts with no rows and no columns; initPanel hands it to queryBuilder, which
        // is given the columns to show.
        partsTable.setModel(new DefaultTableModel(new Object[][]{

        }, new String[]{

        }));
        partsTable.setDragEnabled(true);
        // The table is not editable, because rows change only through the add and delete buttons,
        // which write to the database and then reload.
        partsTable.setEditable(false);
        tableScroll.setViewportView(partsTable);

        toolBar.setFloatable(false);

        // The icon is loaded from the classpath; if the resource is missing, getResource returns
        // null, ImageIcon throws, and the panel cannot be constructed.
        addButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png")));
        addButton.setText("Hinzufügen");
        addButton.setFocusable(false);
        addButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // Minimum, preferred and maximum size are all 100 by 50, which fixes the button size
        // inside the toolbar; the main layout gives the toolbar a height of 60.
        addButton.setMaximumSize(new Dimension(100, 50));
        addButton.setMinimumSize(new Dimension(100, 50));
        addButton.setPreferredSize(new Dimension(100, 50));
        addButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Each listener keeps a reference to this panel and calls its loadData after a change.
        addButton.addActionListener(new AddPartListener(this));
        toolBar.add(addButton);

        deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png")));
        deleteButton.setText("Löschen");
        deleteButton.setFocusable(false);
        deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteButton.setMaximumSize(new Dimension(100, 50));
        deleteButton.setMinimumSize(new Dimension(100, 50));
        deleteButton.setPreferredSize(new Dimension(100, 50));
        deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Deletion goes through queryBuilder, so this button only works after initPanel has run.
        deleteButton.addActionListener(new DeletePartListener(this));
        toolBar.add(deleteButton);

        sumPanel.setBorder(BorderFactory.createEtchedBorder());

        // All three adopt buttons share one caption; which total gets copied depends only on the
        // event source checked inside the listener.
        adoptNetButton.setText("Übernehmen");
        adoptNetButton.addActionListener(new AdoptNetListener(this));

        // Style 1 is bold. The value labels are right-aligned so the decimals line up in the value
        // column.
        purchaseValueLabel.setFont(new Font("Tahoma", 1, 14));
        purchaseValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // This placeholder stays until the first loadData sets the formatted purchase total.
        purchaseValueLabel.setText("0,00");

        adoptGrossButton.setText("Übernehmen");
        adoptGrossButton.addActionListener(new AdoptGrossListener(this));

        grossValueLabel.setFont(new Font("Tahoma", 1, 14));
        grossValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        grossValueLabel.setText("0,00");

        grossTotalLabel.setFont(new Font("Tahoma", 1, 14));
        grossTotalLabel.setText("Summe Brutto:");

        adoptPurchaseButton.setText("Übernehmen");
        adoptPurchaseButton.addActionListener(new AdoptPurchaseListener(this));

        nettoValueLabel.setFont(new Font("Tahoma", 1, 14));
        nettoValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nettoValueLabel.setText("0,00");

        purchaseTotalLabel.setFont(new Font("Tahoma", 1, 14));
        purchaseTotalLabel.setText("Summe Einkauf:");

        nettoTotalLabel.setFont(new Font("Tahoma", 1, 14));
        nettoTotalLabel.setText("Summe Netto:");

        // The sum panel is a grid of three columns (captions, values, buttons) across three rows
        // (purchase, net, gross).
        GroupLayout sumPanelLayout = new GroupLayout(sumPanel);
        sumPanel.setLayout(sumPanelLayout);

        // The value labels prefer a width of 111 and may grow without limit, so any extra width
        // goes to the value column.
        sumPanelLayout.setHorizontalGroup(sumPanelLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        sumPanelLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        sumPanelLayout
                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(purchaseTotalLabel).addComponent(nettoTotalLabel).addComponent(grossTotalLabel))

                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(
                                        sumPanelLayout
                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(purchaseValueLabel, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                                                .addComponent(nettoValueLabel, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                                                .addComponent(grossValueLabel, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE))

                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(
                                        sumPanelLayout
                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(adoptNetButton).addComponent(adoptPurchaseButton).addComponent(adoptGrossButton))

                                .addContainerGap()));

        // Each row is centered vertically so the caption, value and button of one total sit on a
        // single line.
        sumPanelLayout.setVerticalGroup(sumPanelLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        sumPanelLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        sumPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(purchaseTotalLabel)
                                                .addComponent(purchaseValueLabel).addComponent(adoptPurchaseButton))

                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(
                                        sumPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(nettoTotalLabel)
                                                .addComponent(nettoValueLabel).addComponent(adoptNetButton))

                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(
                                        sumPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(adoptGrossButton)
                                                .addComponent(grossValueLabel).addComponent(grossTotalLabel)).addContainerGap()));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        // The title is indented a fixed 10 pixels. The toolbar and the table prefer a width of 774
        // and stretch, while the sum panel keeps its preferred size.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup()
                        .addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup().addGap(10, 10, 10).addComponent(titleLabel))
                                        .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(toolBar, GroupLayout.DEFAULT_SIZE, 774, Short.MAX_VALUE))
                                        .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 774, Short.MAX_VALUE))
                                        .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(sumPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
        // Only the table grows vertically, from a preferred height of 252. The toolbar is fixed at
        // 60, and the sum panel follows after a 19 pixel gap.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addComponent(titleLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(toolBar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE).addGap(19, 19, 19)
                        .addComponent(sumPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
    }

    @Override
    protected final String getTitle() {
        // The newline splits the title into two lines after the hyphen.
        return "Artikel-\nGruppierung";
    }

    /**
     * This method is empty because AddPartListener and DeletePartListener write and delete rows
     * immediately, so the panel holds nothing to save.
     */
    @Override
    protected final void saveData() {
    }

    @Override
    protected final void loadData() {
        // The entity must be an Article; its id selects both the table rows and the totals.
        final Article article = (Article) getEntity();
        // Nachladen
        queryBuilder.setWhereClause("ID_GRUPPENARTIKEL=" + article.id);
        // This call refills partsTable with the rows whose group article matches; article 42, for
        // example, filters on ID_GRUPPENARTIKEL=42.
        queryBuilder.reload();

        // One lookup feeds all three totals, so they are all computed from the same set of parts.
        Hashtable items = ContactHelper.getGroupArticleQuantities(article.id);

        // The same helper yields both totals; the flag selects the gross total when true.
        nettoSum = ContactHelper.totalAmount(items, false);
        grossSum = ContactHelper.totalAmount(items, true);
        purchaseSum = ContactHelper.sumPrices(items);

        // Only the displayed text is rounded to two decimals; the stored BigDecimal totals stay as
        // computed, and those are what the adopt buttons copy.
        nettoValueLabel.setText(Tools.fileutil.NumberParser.formatDecimal(nettoSum, 2));
        grossValueLabel.setText(Tools.fileutil.NumberParser.formatDecimal(grossSum, 2));
        purchaseValueLabel.setText(Tools.fileutil.NumberParser.formatDecimal(purchaseSum, 2));
    }

    @Override
    protected final void initPanel() {
        // A new DbTableView is created on each initPanel call; it loads the rows shown in
        // partsTable and handles their deletion.
        queryBuilder = new DbTableView();
        // Rows are read through the view; the base table named here is the same one
        // AddPartListener inserts into.
        queryBuilder.setTableNames("R_ARTIKEL_GRUPPIERUNG_VIEW", "R_ARTIKEL_GRUPPIERUNG");
        queryBuilder.setTable(partsTable);
        // The visible columns are article number, description, manufacturer and quantity, with
        // German headers.
        queryBuilder.addColumnWithHeader("ARTIKELNR", "Artikel-Nr.", true);
        queryBuilder.addColumnWithHeader("BEZEICHNUNG", "Bezeichnung", true);
        queryBuilder.addColumnWithHeader("HERSTELLER", "Hersteller", true);
        queryBuilder.addColumnWithHeader("MENGE", "Menge", true);
        queryBuilder.setAlignment(3);

        // Reihenfolge festlegen
        queryBuilder.setOrderBy("ID ASC");

        // Finalisieren
        queryBuilder.configure();
    }
}
