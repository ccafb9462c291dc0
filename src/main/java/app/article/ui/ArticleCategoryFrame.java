/*
 * Maintains articles and services in a Swing internal frame that pairs a category tree with a
 * filtered article table. Tree selection, the filter check boxes, the search field and the refresh
 * button all lead to reloadTable, which turns the current settings into a where clause for the
 * shared SqlResultTable model that loadContent binds to the grid. A right click on a category
 * stores it in selectedCategory for the popup actions. The move toggle and the move-category item
 * park articles or a category until the next left click in the tree picks the target. Two static
 * flags let other code ask for a table or tree reload, which runs when this frame is activated.
 */
package app.article.ui;

import Layouts.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.JXTree;
import org.pushingpixels.flamingo.api.common.JCommandButton;

import Control.AppPaths;
import Control.database.Settings;
import Control.database.DbQuery;
import Tools.Messages;
import Tools.QueryBuilder;
import Tools.fileutil.CommandButtonFactory;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;
import Tools.swing.FormattedCellRenderer;
import Tools.table.columns.SqlResultTable;
import Tools.template.TemplatePanel;
import Tools.gui.view.ViewOpener;
import app.main.MainFrame;
import app.main.ModuleFrame;
import app.main.ModuleRegistry;
import app.main.SplashWindow;
import app.model.ComboItem;
import app.contacts.ContactHelper;
import shop.article.Article;
import shop.article.ArticleVariant;
import app.invoice.ui.InvoiceListFrame;
import app.label.LabelManagerFrame;
import javax.swing.SwingConstants;

/**
 * Oberflaeche zur Pflege von Artikeln und Leistungen
 */
public class ArticleCategoryFrame extends ModuleFrame {

    /**
     * Read-only results grid. Its rows come from tableModel, which loadContent binds to it and
     * reloadTable refills.
     */
    private JXTable articleTable;
    private JButton copyButton;
    private JButton deleteButton;
    private JButton newButton;
    private JButton refreshButton;
    private JButton clearSearchButton;
    /**
     * While selected, the next left click in the category tree chooses the target for the ids
     * stored in artikelToMove. categoryTreeMouseClicked unselects it again whatever the outcome.
     */
    JToggleButton moveButton;
    private JCheckBox hideZeroStockCheckBox;
    private JCheckBox activeOnlyCheckBox;
    private JCheckBox hideUncountedCheckBox;
    private JCheckBox warnStockCheckBox;
    private JCheckBox subcategoryCheckBox;
    JTextField searchField;
    private JLabel categoryLabel;
    private JScrollPane treeScrollPane;
    JXTree categoryTree;
    private JLabel searchLabel;
    private JLabel selectedCategoryLabel;
    private JMenu labelMenu;
    private JMenuItem addToLabelsItem;
    private JMenuItem labelPrintItem;
    private JMenu priceMenu;
    private JMenuItem moveCategoryItem;
    private JMenuItem priceCategoryItem;
    private JMenuItem priceCategorySubItem;
    private JMenuItem priceSelectedItem;
    JMenuItem deleteCategoryItem;
    JMenuItem categoryHeaderItem;
    private JMenuItem newSubcategoryItem;
    JMenuItem newArticleItem;
    private JMenuItem renameItem;
    private JMenuBar menuBar;
    private JPanel contentPanel;
    private JXTitledPanel searchPanel;
    private JPanel searchFieldPanel;
    private JXTitledPanel articlePanel;
    private JPanel articleContainer;
    private JXTitledPanel categoryPanel;
    JPopupMenu categoryPopupMenu;
    private JSeparator headerSeparator;
    private JSeparator newSeparator;
    private JScrollPane articleScroll;
    private JToolBar toolBar;
    /**
     * Shared query model for the article grid, created with the field but only given a table, a
     * database table name and columns in loadContent. Every filter change ends in setWhereClause
     * plus reload on this object.
     */
    SqlResultTable tableModel = new Tools.table.columns.SqlResultTable("Artikel");

    /**
     * Only read in formInternalFrameActivated, where it triggers reloadTree and is then set back
     * to false, so one request yields one tree reload.
     */
    public static boolean reloadOnShow = false; // soll sich der Kategoriebaum neu laden, wenn das Fenster wieder angezeigt wird ?
    /**
     * Category under the last right click. It is reset to null before each right click and only
     * filled when a category was hit, so the popup actions see null after a click beside the
     * nodes.
     */
    ComboItem selectedCategory;
    /**
     * Set by moveButtonActionPerformed to the selected table ids and set back to null in
     * categoryTreeMouseClicked once a target click has been handled.
     */
    ArrayList artikelToMove; // sammelt zu verschiebende Artikel
    /**
     * Checked after the price dialog closes its constructor call and on every frame activation.
     * This class only reads it and never resets it.
     */
    public static boolean reloadAfterChange;
    /**
     * Pending category for the move-category action. A later left click on a different category
     * consumes it; clicks on the same category or on empty space leave it pending.
     */
    ComboItem categoryToMove;

    /**
     * Creates new form
     */
    public ArticleCategoryFrame() {
        // Only builds the widgets. The tree holds a bare root and the table has no columns until
        // loadContent runs.
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The popup items are built once. The category they act on is not fixed here but read from
        // selectedCategory, which the right-click handler sets just before showing the menu.
        categoryPopupMenu = new JPopupMenu();
        categoryHeaderItem = new JMenuItem();
        headerSeparator = new JSeparator();
        newArticleItem = new JMenuItem();
        newSeparator = new JSeparator();
        newSubcategoryItem = new JMenuItem();
        renameItem = new JMenuItem();
        deleteCategoryItem = new JMenuItem();
        moveCategoryItem = new JMenuItem();
        contentPanel = new JPanel();
        articleContainer = new JPanel();
        articlePanel = new JXTitledPanel();
        categoryLabel = new JLabel();
        selectedCategoryLabel = new JLabel();
        articleScroll = new JScrollPane();
        articleTable = new JXTable();
        toolBar = new JToolBar();
        newButton = new JButton();
        deleteButton = new JButton();
        refreshButton = new JButton();
        clearSearchButton = new JButton();
        copyButton = new JButton();
        moveButton = new JToggleButton();
        searchPanel = new JXTitledPanel();
        searchFieldPanel = new JPanel();
        searchField = new JTextField();
        searchLabel = new JLabel();
        subcategoryCheckBox = new JCheckBox();
        activeOnlyCheckBox = new JCheckBox();
        warnStockCheckBox = new JCheckBox();
        hideUncountedCheckBox = new JCheckBox();
        hideZeroStockCheckBox = new JCheckBox();
        categoryPanel = new JXTitledPanel();
        treeScrollPane = new JScrollPane();
        categoryTree = new JXTree();
        menuBar = new JMenuBar();
        priceMenu = new JMenu();
        priceSelectedItem = new JMenuItem();
        priceCategoryItem = new JMenuItem();
        priceCategorySubItem = new JMenuItem();
        labelMenu = new JMenu();
        addToLabelsItem = new JMenuItem();
        labelPrintItem = new JMenuItem();

        // Disabled, so it cannot be chosen. It serves as a title row whose text is replaced with
        // the clicked category name on each right click.
        categoryHeaderItem.setFont(new java.awt.Font("Segoe UI", 1, 14)); // NOI18N
        categoryHeaderItem.setText("Kategorie");
        categoryHeaderItem.setEnabled(false);
        categoryPopupMenu.add(categoryHeaderItem);
        categoryPopupMenu.add(headerSeparator);

        newArticleItem.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N
        newArticleItem.setText("Artikel / Leistung anlegen");
        newArticleItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newArticleItemActionPerformed(evt);
            }
        });
        categoryPopupMenu.add(newArticleItem);
        categoryPopupMenu.add(newSeparator);

        newSubcategoryItem.setIcon(new ImageIcon(getClass().getResource("/smp1/oeffnenDatei.png"))); // NOI18N
        newSubcategoryItem.setText("neue Unter-Kategorie");
        newSubcategoryItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newSubcategoryItemActionPerformed(evt);
            }
        });
        categoryPopupMenu.add(newSubcategoryItem);

        renameItem.setIcon(new ImageIcon(getClass().getResource("/smp1/bearbeiten.png"))); // NOI18N
        renameItem.setText("Umbenennen");
        renameItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                renameItemActionPerformed(evt);
            }
        });
        categoryPopupMenu.add(renameItem);

        deleteCategoryItem.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png"))); // NOI18N
        deleteCategoryItem.setText("Löschen");
        deleteCategoryItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteCategoryItemActionPerformed(evt);
            }
        });
        categoryPopupMenu.add(deleteCategoryItem);

        moveCategoryItem.setIcon(new ImageIcon(getClass().getResource("/smp1/aktualisieren.png"))); // NOI18N
        moveCategoryItem.setText("In andere Kategorie verschieben");
        moveCategoryItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveCategoryItemActionPerformed(evt);
            }
        });
        categoryPopupMenu.add(moveCategoryItem);

        // The frame title is read from a resource bundle key, separate from the module title
        // returned by getModuleTitle.
        setTitle(ResourceBundle.getBundle("Modules/Kontakte/GUI/KontakteStrings").getString("Frame.Title"));
        // Activation is the point where the static reload flags are honoured, so changes made from
        // other frames show up when the user returns here.
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameActivated(InternalFrameEvent evt) {
                formInternalFrameActivated(evt);
            }
        });

        contentPanel.setLayout(new BorderLayout());

        articlePanel.setTitle("Artikel");

        categoryLabel.setText("Kategorie:");

        selectedCategoryLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        selectedCategoryLabel.setText("Kategorie");

        articleTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // Dragging rows out of the grid is allowed even though cells cannot be edited.
        articleTable.setDragEnabled(true);
        // Cells are read-only; changes go through ArticleEditDialog, opened by a double click.
        articleTable.setEditable(false);
        articleTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                articleTableMouseClicked(evt);
            }
        });
        articleScroll.setViewportView(articleTable);

        // Category caption above the scrolling table; the table grows with the panel, with a
        // preferred height of 200.
        GroupLayout articlePanelLayout = new GroupLayout(articlePanel.getContentContainer());
        articlePanel.getContentContainer().setLayout(articlePanelLayout);
        articlePanelLayout.setHorizontalGroup(
            articlePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(articlePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(articlePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(articleScroll)
                    .addGroup(articlePanelLayout.createSequentialGroup()
                        .addComponent(categoryLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(selectedCategoryLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        articlePanelLayout.setVerticalGroup(
            articlePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(articlePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(articlePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(categoryLabel)
                    .addComponent(selectedCategoryLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(articleScroll, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Fixed toolbar. loadContent later appends the print button to it after the buttons
        // created here.
        toolBar.setFloatable(false);

        newButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N
        newButton.setText("Neu");
        newButton.setToolTipText("Artikel / Leistung anlegen");
        newButton.setFocusable(false);
        newButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newButton.setMaximumSize(new Dimension(80, 50));
        newButton.setMinimumSize(new Dimension(80, 50));
        newButton.setPreferredSize(new Dimension(60, 50));
        newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });
        toolBar.add(newButton);

        deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png"))); // NOI18N
        deleteButton.setText("Löschen");
        deleteButton.setFocusable(false);
        deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteButton.setMaximumSize(new Dimension(80, 50));
        deleteButton.setMinimumSize(new Dimension(80, 50));
        deleteButton.setPreferredSize(new Dimension(60, 50));
        deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        toolBar.add(deleteButton);

        refreshButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png"))); // NOI18N
        refreshButton.setText("Aktualisieren");
        refreshButton.setFocusable(false);
        refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
        refreshButton.setMaximumSize(new Dimension(80, 50));
        refreshButton.setMinimumSize(new Dimension(80, 50));
        refreshButton.setPreferredSize(new Dimension(60, 50));
        refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });
        toolBar.add(refreshButton);

        clearSearchButton.setIcon(new ImageIcon(getClass().getResource("/smp1/leeren.png"))); // NOI18N
        clearSearchButton.setText("Suche leeren");
        clearSearchButton.setFocusable(false);
        clearSearchButton.setHorizontalTextPosition(SwingConstants.CENTER);
        clearSearchButton.setMaximumSize(new Dimension(80, 50));
        clearSearchButton.setMinimumSize(new Dimension(80, 50));
        clearSearchButton.setPreferredSize(new Dimension(60, 50));
        clearSearchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        clearSearchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearSearchButtonActionPerformed(evt);
            }
        });
        toolBar.add(clearSearchButton);

        copyButton.setIcon(new ImageIcon(getClass().getResource("/smp1/kopieren.png"))); // NOI18N
        copyButton.setText("Kopieren");
        copyButton.setToolTipText("Legt eine Kopie des gewählten Artikels an");
        copyButton.setFocusable(false);
        copyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        copyButton.setMargin(new Insets(2, 1, 2, 1));
        copyButton.setMaximumSize(new Dimension(80, 50));
        copyButton.setMinimumSize(new Dimension(80, 50));
        copyButton.setName(""); // NOI18N
        copyButton.setPreferredSize(new Dimension(60, 50));
        copyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });
        toolBar.add(copyButton);

        moveButton.setIcon(new ImageIcon(getClass().getResource("/smp1/aktualisieren.png"))); // NOI18N
        moveButton.setText("Verschieben");
        moveButton.setToolTipText("Die ausgewählten Artikel einer anderen Kategorie zuweisen.");
        moveButton.setFocusable(false);
        moveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        moveButton.setMaximumSize(new Dimension(80, 50));
        moveButton.setMinimumSize(new Dimension(80, 50));
        moveButton.setPreferredSize(new Dimension(60, 50));
        moveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        moveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveButtonActionPerformed(evt);
            }
        });
        toolBar.add(moveButton);
        moveButton.getAccessibleContext().setAccessibleDescription("Die ausgewählten Artikel in eine andere Kategorie verschieben.");

        GroupLayout articleContainerLayout = new GroupLayout(articleContainer);
        articleContainer.setLayout(articleContainerLayout);
        articleContainerLayout.setHorizontalGroup(
            articleContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 882, Short.MAX_VALUE)
            .addGroup(articleContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(articleContainerLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(articleContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(toolBar, GroupLayout.DEFAULT_SIZE, 862, Short.MAX_VALUE)
                        .addComponent(articlePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap()))
        );
        articleContainerLayout.setVerticalGroup(
            articleContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 359, Short.MAX_VALUE)
            .addGroup(articleContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(articleContainerLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(toolBar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(articlePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap()))
        );

        contentPanel.add(articleContainer, BorderLayout.CENTER);

        searchPanel.setTitle("Suche");
        searchPanel.setPreferredSize(new Dimension(882, 194));
        // The search panel stacks its children vertically: the search row first, then the five
        // filter check boxes in the order they are added below.
        searchPanel.getContentContainer().setLayout(new VerticalLayout());

        // Reacts on key release rather than key press, so the field text already contains the
        // typed character when reloadTable reads it.
        searchField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                searchFieldKeyReleased(evt);
            }
        });

        searchLabel.setText("Suche");

        GroupLayout searchFieldPanelLayout = new GroupLayout(searchFieldPanel);
        searchFieldPanel.setLayout(searchFieldPanelLayout);
        searchFieldPanelLayout.setHorizontalGroup(
            searchFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(searchFieldPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(searchLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(searchField, GroupLayout.DEFAULT_SIZE, 825, Short.MAX_VALUE)
                .addContainerGap())
        );
        searchFieldPanelLayout.setVerticalGroup(
            searchFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(searchFieldPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(searchFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(searchLabel)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        searchPanel.getContentContainer().add(searchFieldPanel);

        // Starts selected, as does the active-only box, so the first reload already includes
        // subcategories and hides inactive articles.
        subcategoryCheckBox.setSelected(true);
        subcategoryCheckBox.setText("auch Artikel in untergeordneten Kategorien anzeigen");
        subcategoryCheckBox.setFocusable(false);
        // Each of the five filter boxes shares filterCheckBoxActionPerformed, so toggling any of
        // them rebuilds the whole where clause from all boxes at once.
        subcategoryCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterCheckBoxActionPerformed(evt);
            }
        });
        searchPanel.getContentContainer().add(subcategoryCheckBox);

        activeOnlyCheckBox.setSelected(true);
        activeOnlyCheckBox.setText("nur aktive Artikel / Leistungen anzeigen");
        activeOnlyCheckBox.setFocusable(false);
        activeOnlyCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterCheckBoxActionPerformed(evt);
            }
        });
        searchPanel.getContentContainer().add(activeOnlyCheckBox);

        // The three stock filters start unselected, so stock does not restrict the first listing.
        warnStockCheckBox.setText("nur Artikel zeigen, deren Bestand die Warnschwelle erreicht hat");
        warnStockCheckBox.setFocusable(false);
        warnStockCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterCheckBoxActionPerformed(evt);
            }
        });
        searchPanel.getContentContainer().add(warnStockCheckBox);

        hideUncountedCheckBox.setText("Artikel / Leistungen ohne Bestandsinformation ausblenden (Inventur)");
        hideUncountedCheckBox.setToolTipText("zeigt nur Artikel, bei denen im Feld \"Bestand\" ein Wert hinterlegt ist");
        hideUncountedCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterCheckBoxActionPerformed(evt);
            }
        });
        searchPanel.getContentContainer().add(hideUncountedCheckBox);

        hideZeroStockCheckBox.setText("Artikel / Leistungen mit Bestand = 0 ausblenden (Inventur)");
        hideZeroStockCheckBox.setToolTipText("zeigt nur Artikel, bei denen im Feld \"Bestand\" ein Wert hinterlegt ist");
        hideZeroStockCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterCheckBoxActionPerformed(evt);
            }
        });
        searchPanel.getContentContainer().add(hideZeroStockCheckBox);

        contentPanel.add(searchPanel, BorderLayout.PAGE_START);

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        categoryPanel.setTitle("Kategorien (Rechtsklick für Optionen)");
        categoryPanel.getContentContainer().setLayout(new BorderLayout());

        // Placeholder model with a single root node. reloadTree hands the tree to
        // AppHelper.populateCategoryTree in loadContent.
        DefaultMutableTreeNode rootTreeNode = new DefaultMutableTreeNode("root");
        categoryTree.setModel(new DefaultTreeModel(rootTreeNode));
        categoryTree.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        categoryTree.setOpaque(false);
        // A left click can fire both this mouse handler and the selection listener below. The
        // latter only reloads the table, while this one handles move targets and the popup.
        categoryTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                categoryTreeMouseClicked(evt);
            }
        });
        categoryTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                categoryTreeValueChanged(evt);
            }
        });
        treeScrollPane.setViewportView(categoryTree);

        categoryPanel.getContentContainer().add(treeScrollPane, BorderLayout.CENTER);

        getContentPane().add(categoryPanel, BorderLayout.WEST);

        // Both menus work on the current table selection or the selected tree category, not on the
        // row under the mouse.
        priceMenu.setIcon(new ImageIcon(getClass().getResource("/ico/rechner16.png"))); // NOI18N
        priceMenu.setText("Preisanpassungs-Assistent öffnen");
        priceMenu.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N

        priceSelectedItem.setText("für selektierte Artikel / Leistungen");
        priceSelectedItem.setToolTipText("Die Preise für alle selektierten Artikel / Leistungen anpassen.");
        priceSelectedItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                priceSelectedItemActionPerformed(evt);
            }
        });
        priceMenu.add(priceSelectedItem);

        priceCategoryItem.setText("für gewählte Kategorie");
        priceCategoryItem.setToolTipText("Die Preise für alle Artikel / Leistungen in der ausgewählten Kategorie anpassen (ohne Unterkategorien)");
        priceCategoryItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                priceCategoryItemActionPerformed(evt);
            }
        });
        priceMenu.add(priceCategoryItem);

        priceCategorySubItem.setText("für gewählte Kategorie inkl. Unterkategorien");
        priceCategorySubItem.setToolTipText("Die Preise für alle Artikel / Leistungen in der ausgewählten Kategorie anpassen (mit Unterkategorien)");
        priceCategorySubItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                priceCategorySubItemActionPerformed(evt);
            }
        });
        priceMenu.add(priceCategorySubItem);

        menuBar.add(priceMenu);

        labelMenu.setText("Etiketten-Druck");
        labelMenu.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N

        addToLabelsItem.setText("zu Etiketten-Zusammenstellung hinzufügen");
        addToLabelsItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addToLabelsItemActionPerformed(evt);
            }
        });
        labelMenu.add(addToLabelsItem);

        labelPrintItem.setText("Etiketten-Druck-Funktion aufrufen");
        labelPrintItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                labelPrintItemActionPerformed(evt);
            }
        });
        labelMenu.add(labelPrintItem);

        menuBar.add(labelMenu);

        setJMenuBar(menuBar);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    @Override
    protected final String getModuleTitle() {
        // Module title shown for this frame, a fixed string.
        return "Artikel / Leistungen";
    }

    @Override
    protected final void loadContent() {
        // The tree is filled before the table columns are set up, so a category is available
        // before any reloadTable call.
        reloadTree();

        tableModel.setTable(articleTable);
        // All queries run against R_ARTIKEL. The column calls below give the database column
        // names, optional captions and whether each column starts visible.
        tableModel.setTableName("R_ARTIKEL", null);
        tableModel.addVisibleColumn("ARTIKELNR", "Artikel-Nr.");
        tableModel.addColumnWithVisibility("BEZEICHNUNG", true);
        tableModel.addColumnWithVisibility("HERSTELLER", true);
        tableModel.addColumnWithCaption("BESCHREIBUNG", "Kurzbeschreibung", false);
        // Stock column with its own formatted renderer; purchase price further down gets a
        // renderer with a different argument.
        tableModel.addColumn("BESTAND", null, true, new FormattedCellRenderer(3), null);
        tableModel.addColumnWithCaption("ID_EINHEIT", "Einheit", false);
        // The unit column holds ids. The items from ContactHelper.unitItems(false) are attached as
        // the values for that column.
        tableModel.setColumnValues("ID_EINHEIT", ContactHelper.unitItems(false));
        tableModel.addColumn("EINKAUFSPREIS", "Einkauf", false, new FormattedCellRenderer(1), null);
        tableModel.addColumnWithCaption("VERKAUFSPREIS", "Verkauf", false);
        tableModel.addColumnWithCaption("BEMERKUNGEN", "Beschreibung", false);

        // Druck-Function anflanschen
        File templateDirectory = new File(AppPaths.getSubDirPath("Faktura"));
        // Print templates are looked up in the Faktura subdirectory of the application paths,
        // under the name "Liste Artikel".
        final TemplatePanel tp = new TemplatePanel(templateDirectory, "Liste Artikel", null);
        // The button is 150 pixels wide and takes the toolbar's height as it is at the moment
        // loadContent runs.
        JCommandButton printButton = CommandButtonFactory.createCommandButton("Drucken", "Liste", "/smp1/drucken.png", new Dimension(150, toolBar.getHeight()), tp, true);
        // The listener receives this frame twice (once in each of its first two parameters)
        // together with the template panel used for the print list.
        printButton.addActionListener(new PrintListListener(this, this, tp));
        toolBar.add(printButton);
    }

    @Override
    protected final void refreshContent() {
        // A refresh reloads only the article table. The tree is rebuilt by reloadTree, through
        // reloadOnShow or after category edits.
        reloadTable();
    }

    /**
     * adds the entire category tree to the category tree component
     */
    final void reloadTree() {
        // Every category action that changes the tree (create, rename, delete, move) calls this
        // afterwards to rebuild it.
        AppHelper.populateCategoryTree(categoryTree);
    }

    @Override
    public final void onActivate(boolean isActive) {
        // Only create and delete controls follow the active state. Copy, move, the price menu and
        // the label menu stay enabled.
        deleteButton.setEnabled(isActive);
        newButton.setEnabled(isActive);
        newSubcategoryItem.setEnabled(isActive);
        deleteCategoryItem.setEnabled(isActive);
    }

    final void reloadTable() {
        // Reads the tree selection with coordinates 0,0 and false, unlike the click handlers,
        // which pass the mouse position. The query is then built clause by clause from the check
        // boxes, the search text and the category.
        ComboItem ci = AppHelper.getSelectedCategory(categoryTree, 0, 0, false);
        QueryBuilder qb = new QueryBuilder();

        // nur aktive Artikel anzeigen:
        if (activeOnlyCheckBox.isSelected()) {
            // Each check box adds its clause to the same QueryBuilder. The second argument to
            // addClause is false for some clauses and true for others and is passed to the builder
            // unchanged.
            qb.addClause("AKTIV=1", false);
        }

        // Suchfeld:
        qb.addLike("ARTIKELNR, BEZEICHNUNG, BESCHREIBUNG, HERSTELLER, EAN", searchField.getText());

        // Artikel ohne Bestandsinformation bei Inventur ausblenden:
        if (hideUncountedCheckBox.isSelected()) {
            // Rows whose BESTAND is NULL drop out of the list.
            qb.addClause("BESTAND IS NOT NULL", true);
        }

        // Artikel mit Bestand = 0 ausblenden:
        if (hideZeroStockCheckBox.isSelected()) {
            // A SQL comparison with NULL is not true, so this clause also hides rows without any
            // stock value. For example, stock 0 and stock NULL are both hidden, while 0.5 stays.
            qb.addClause("BESTAND>0", true);
        }

        // nur Artikel listen, deren Bestand die Warnschwelle erreicht hat:
        if (warnStockCheckBox.isSelected()) {
            qb.addClause("WARNBESTAND>-1", false); // WARNBESTAND ist < 0, wenn keine Warnung erzeugt werden soll
            // Worked case: stock 4 with threshold 5 is listed; stock 6 with threshold 5 is not;
            // threshold -1 is removed by the clause above, whatever the stock.
            qb.addClause("BESTAND<=WARNBESTAND", false);
        }

        // ausgewählte Kategorie:
        if ((ci != null) && (ci.id > 0)) { // es ist eine Kategorie in der Baumanzeige ausgewählt
            // Positive ids are real categories. Their full path from AppHelper.getCategoryPath is
            // shown above the table.
            selectedCategoryLabel.setText(AppHelper.getCategoryPath(ci.id, true));

            if (subcategoryCheckBox.isSelected()) {
                // alle Unterkategorien mit eingeschlossen
                qb.addInList("ID_KATEGORIE", AppHelper.getCategoryIdsWithChildren(ci.id), false);

            } else {
                // With the subcategory box cleared, only articles directly in the chosen category
                // match.
                qb.addCondition("ID_KATEGORIE", "=", ci.id);
            }

        } else if ((ci != null) && (ci.id == -1)) {
            // keine Kategorie:
            selectedCategoryLabel.setText("Artikel / Leistungen ohne Kategorie");
            // Id -1 marks the tree's entry for articles without a category, matched by a NULL
            // category column.
            qb.addClause("ID_KATEGORIE IS NULL", false);

        } else {
            // alle Artikel
            selectedCategoryLabel.setText("alle");
        }

        // perform query:
        tableModel.setWhereClause(qb.build());
        // When no category is selected, or its id is 0 or below and not -1, no category clause is
        // added and the label reads "alle".
        tableModel.reload();
    }

    /**
     * Shared by the two category price menu items; subcategories decides whether
     * Article.findByCategory also collects articles in child categories. A missing selection ends
     * with a warning before any article is loaded.
     */
    final void applyPriceChange(boolean subcategories) {
        ComboItem ci = AppHelper.getSelectedCategory(categoryTree, 0, 0, false);
        if (ci == null) {
            Messages.Dialogs.showWarning("Keine Kategorie ausgewählt");
            return; // keine Kategorie ausgewählt
        }
        // Liste der Artikel in dieser Kategorie laden:
        ArrayList artList = Article.findByCategory(ci.id, subcategories);
        // Unlike reloadTable, no check on the id is made, so the id -1 or 0 of special tree
        // entries is passed to findByCategory as it is. The grid is only refreshed when
        // reloadAfterChange is set once the constructor returns.
        new PriceAdjustmentDialog(artList);
        if (reloadAfterChange) {
            reloadTable();
        }
    }

    private void newArticleItemActionPerformed(ActionEvent evt) {
        ComboItem ci = AppHelper.getSelectedCategory(categoryTree, 0, 0, false);
        // Ids of 0 and above are accepted here, so the -1 entry for articles without a category
        // cannot receive new articles this way.
        if (ci != null && ci.id >= 0) {
            // neuen Artikel direkt in der gewählten Kategorie anlegen
            Article article = new Article();
            article.categoryId = ci.id;
            // The article is stored before the edit dialog opens, so the record exists in the
            // database even if the dialog is left without changes.
            article.save();
            ViewOpener.open(this, ArticleEditDialog.class, article, true, ArticleForm.class);
            reloadTable();
            return;
        }
        // Reached when nothing is selected or the selection has a negative id.
        Messages.Dialogs.showMessage(this, "Keine Kategorie ausgewählt");
    }

    private void newSubcategoryItemActionPerformed(ActionEvent evt) {
        String name;
        // A null from askInput skips the save. The clicked category's text is shown in the prompt
        // and "unbenannt" is the proposed name.
        if (selectedCategory != null && (name = Messages.Dialogs.askInput(this,
                "Neue Unterkategorie zu: " + selectedCategory, "unbenannt")) != null) {
            // The first argument 0 creates a new category under selectedCategory.id. Rename passes
            // the existing id instead, and move passes a new parent.
            AppHelper.saveCategory(0, selectedCategory.id, name);
            reloadTree();
        }
    }

    private void renameItemActionPerformed(ActionEvent evt) {
        String name;
        if (selectedCategory != null && (name = Messages.Dialogs.askInput(this, selectedCategory + " umbenennen", selectedCategory.name)) != null) {
            // -1: übergeordnete Kategorie bleibt unverändert
            AppHelper.saveCategory(selectedCategory.id, -1, name);
            // The tree is rebuilt so the new name appears; the article table is not reloaded.
            reloadTree();
        }
    }

    private void deleteCategoryItemActionPerformed(ActionEvent evt) {
        // The popup hides this item for ids of 0 and below, so from the menu only real categories
        // reach the delete statement.
        if (selectedCategory != null && Messages.Dialogs.confirm("Kategorie " + selectedCategory
                + " und den gesamten Inhalt wirklich löschen?")) {
            int categoryId = selectedCategory.id;
            // The statement removes the R_KATEGORIEN row with this id. Any effect on articles or
            // child categories comes from the database, not from this method.
            DbQuery.runQuery("DELETE FROM R_KATEGORIEN WHERE id=" + categoryId);
            reloadTree();
        }
    }

    private void moveCategoryItemActionPerformed(ActionEvent evt) {
        // die Ziel-Kategorie wird mit dem nächsten Klick in den Baum gewählt
        categoryToMove = selectedCategory;
        // categoryToMove is assigned even when selectedCategory is null, which drops a move left
        // pending from an earlier popup action.
        if (selectedCategory != null) {
            SplashWindow.show("Ziel-Kategorie wählen...", categoryTree);
        }
    }

    /**
     * reloadAfterChange is only read here and stays set. Every later activation reloads the table
     * again until other code clears it.
     */
    void formInternalFrameActivated(InternalFrameEvent evt) {
        if (reloadAfterChange) {
            reloadTable();
        }
        // The tree flag is reset right after the rebuild, so the next activation does not rebuild
        // it again.
        if (reloadOnShow) {
            reloadTree();
            reloadOnShow = false;
        }
    }

    private void articleTableMouseClicked(MouseEvent evt) {
        Article article;
        // Only a double click opens the editor. The table is reloaded only when ViewOpener.open
        // returns true; an article that can no longer be found ends the handler silently.
        if (evt.getClickCount() == 2 && (article = Article.findById(tableModel.getSelectedId())) != null
                && ViewOpener.open(this, ArticleEditDialog.class, article, false, null)) {
            reloadTable();
        }
    }

    private void newButtonActionPerformed(ActionEvent evt) {
        // Delegates to the popup item, so the toolbar button and the menu share the same category
        // check and the same create-then-edit path.
        newArticleItem.doClick();
    }

    private void deleteButtonActionPerformed(ActionEvent evt) {
        // The grid is refreshed only when deleteSelectedArticles reports a change, not after a
        // refusal or a cancelled dialog.
        if (deleteSelectedArticles()) {
            reloadTable();
        }
    }

    /**
     * deletes the selected articles; articles still used in documents are
     * either deactivated or deleted together with those documents
     *
     * @return true if anything was changed
     */
    private boolean deleteSelectedArticles() {
        // An empty selection returns false without any message.
        ArrayList ids = tableModel.getSelectedIds();
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        // A selection of 1500 or more ids is refused before the confirmation prompt. For example,
        // 1499 selected rows reach the prompt and 1500 do not.
        if (ids.size() >= 1500) {
            AppHelper.showWarning(null,
                    "Die Anzahl der zum Löschen ausgewähltem Artikel kann 1500 nicht übersteigen.");
            return false;
        }
        if (!AppHelper.showConfirmMessage(null, ids.size() + " Datensätze wirklich löschen?")) {
            return false;
        }
        QueryBuilder positionFilter = new QueryBuilder();
        positionFilter.addInList("ID_ARTIKEL", ids, false);
        // Finds the documents that have at least one position pointing at a selected article. The
        // ID_ARTIKEL list filter becomes the where clause of the inner position query.
        ArrayList documentIds = AppHelper.queryIntegerList("SELECT ID FROM R_DOKUMENTE WHERE ID IN( SELECT DISTINCT(ID_DOKUMENT) FROM R_POSITIONEN"
                + positionFilter.buildWhereClause() + " )");
        // With no such documents, every selected article can be removed directly in batches.
        if (documentIds == null || documentIds.isEmpty()) {
            AppHelper.deleteInBatches("R_ARTIKEL", ids);
            return true;
        }
        // The option string holds two choices separated by a line break, so index 0 is deactivate
        // and index 1 is delete with documents. The 0 argument presets the first choice.
        int choice = AppHelper.showChoiceDialog("Löschen bestätigen",
                "ACHTUNG!\nMindestens ein ausgewählter Artikel wird noch in Dokumenten verwendet (z.B. auf Rechnungen, Angeboten etc.)\n\nBitte wählen Sie:\nDie betroffenen Artikel / Leistungen nur 'inaktiv' setzen statt zu löschen. Die zugehörigen Dokumente und Auswertungen bleiben erhalten.\noder\nDie Artikel / Leistungen und die "
                        + documentIds.size() + " damit verknüpften Dokumente löschen.",
                "Artikel inaktiv setzen statt zu löschen\nArtikel und Dokumente löschen", 0,
                true);
        // Negative values mean the dialog was closed without a choice, and nothing is changed.
        if (choice < 0) {
            return false;
        }
        // Documents are removed before the articles, and the message above has already told the
        // user how many documents this affects.
        if (choice == 1) {
            // Artikel und Dokumente löschen
            AppHelper.deleteInBatches("R_DOKUMENTE", documentIds);
            // Raised because documents were removed, so the invoice list frame can see that its
            // data changed.
            InvoiceListFrame.updatePending = true;
            AppHelper.deleteInBatches("R_ARTIKEL", ids);
            return true;
        } else if (choice == 0) {
            // verwendete Artikel deaktivieren, unbenutzte löschen
            QueryBuilder usedFilter = new QueryBuilder();
            usedFilter.addInList("ID", ids, false);
            // Combines the selected ids with a subquery on R_POSITIONEN_VIEW, so only articles
            // still referenced by a position are set inactive.
            usedFilter.addSubquery("ID", "SELECT DISTINCT(ID_ARTIKEL) FROM R_POSITIONEN_VIEW", false);
            DbQuery.runQuery("UPDATE R_ARTIKEL SET AKTIV=0 " + usedFilter.buildWhereClause());
            QueryBuilder unusedFilter = new QueryBuilder();
            unusedFilter.addInList("ID", ids, false);
            // NOT IN yields no row when the subquery holds a NULL (positions without an article).
            unusedFilter.addNotInSubquery("ID", "SELECT DISTINCT(ID_ARTIKEL) FROM R_POSITIONEN_VIEW WHERE ID_ARTIKEL IS NOT NULL", true);
            // Deletes the rest of the selection, that is, articles with no referencing position.
            // For example, with ids 3 and 4 selected and only 3 on an invoice, 3 is set inactive
            // and 4 is deleted.
            DbQuery.runQuery("DELETE FROM R_ARTIKEL" + unusedFilter.buildWhereClause());
            return true;
        }
        // Any other choice index changes nothing.
        return false;
    }

    private void refreshButtonActionPerformed(ActionEvent evt) {
        reloadTable();
    }

    private void clearSearchButtonActionPerformed(ActionEvent evt) {
        // Clears the search text and reloads at once, so the LIKE filter is dropped while the
        // category and check box filters stay.
        searchField.setText(null);
        reloadTable();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        // getSingleSelectedId is called with two true flags. A null result from findById ends the
        // copy without any change.
        Article article = Article.findById(tableModel.getSingleSelectedId(true, true));
        if (article == null) {
            return;
        }
        // The variants are read while the article still carries its original id; only afterwards
        // is the id reset.
        ArrayList variants = article.getVariants();
        // als neuen Datensatz speichern
        article.id = 0;
        // The name gets " (Kopie)" appended. For example, "Hammer" becomes "Hammer (Kopie)", and
        // trim removes surrounding spaces.
        article.name = (article.name + " (Kopie)").trim();
        article.save();
        // After save the article object carries the id of the new record, which the loop uses as
        // the owner of each copied variant. Declining the prompt copies the article alone.
        if (variants != null && !variants.isEmpty() && AppHelper.showConfirmMessage(null,
                "Zu dem Artikel existieren " + variants.size()
                        + " Varianten.\nSollen die Varianten auch kopiert werden?")) {
            Iterator iterator = variants.iterator();
            while (iterator.hasNext()) {
                ArticleVariant variant = (ArticleVariant) iterator.next();
                // Setting the variant id to 0 makes save store a new variant row instead of
                // changing the original.
                variant.id = 0;
                variant.articleId = article.id;
                variant.save();
            }
        }
        // The copy opens in the editor and the table reloads afterwards regardless of the dialog
        // result.
        ViewOpener.open(this, ArticleEditDialog.class, article, false, ArticleForm.class);
        reloadTable();
    }

    private void moveButtonActionPerformed(ActionEvent evt) {
        // The ids are taken when the toggle is pressed. Changing the table selection afterwards
        // does not change what gets moved.
        ArrayList ids = tableModel.getSelectedIds();
        if (ids != null && !ids.isEmpty()) {
            // Pressing the toggle off with rows selected only unselects it. artikelToMove keeps
            // its list, but nothing acts on it while the toggle is off.
            if (moveButton.isSelected()) {
                // die Ziel-Kategorie wird mit dem nächsten Klick in den Baum gewählt
                artikelToMove = ids;
                SplashWindow.show("Ziel-Kategorie wählen...", categoryTree);
            }
            return;
        }
        // With nothing selected the toggle is forced back off, so move mode never starts without a
        // list.
        Messages.Dialogs.showWarning(this, "Es sind keine Artikel zum Verschieben ausgewählt.");
        moveButton.setSelected(false);
    }

    private void searchFieldKeyReleased(KeyEvent evt) {
        // With type-search enabled in the settings, every key release reloads the table; otherwise
        // only Enter does.
        if (Settings.isTypeSearchEnabled() || evt.getKeyCode() == KeyEvent.VK_ENTER) {
            reloadTable();
        }
    }

    void filterCheckBoxActionPerformed(ActionEvent evt) {
        reloadTable();
    }

    void categoryTreeMouseClicked(MouseEvent evt) {
        // Left clicks first serve a pending article move, then a pending category move. Plain
        // selection changes are handled by the tree selection listener.
        if (evt.getButton() == MouseEvent.BUTTON1) {
            if (moveButton.isSelected()) {
                // ausgewählte Artikel in die angeklickte Kategorie verschieben
                moveButton.setSelected(false);
                // The toggle was already unselected above, so move mode ends after this single
                // click whether or not the move goes ahead.
                if (artikelToMove != null && !artikelToMove.isEmpty()) {
                    // The target is the category at the click position, not the current selection.
                    ComboItem target = AppHelper.getSelectedCategory(categoryTree, evt.getX(), evt.getY(), false);
                    if (target != null && Messages.Dialogs.confirm("Die ausgewählten " + artikelToMove.size()
                            + " Artikel wirklich in die Kategorie " + target.name + " verschieben?")) {
                        // The wait cursor covers the bulk category update and the reload that
                        // follows.
                        MainFrame.applyWaitCursor(this, true);
                        Article.setCategoryForAll(artikelToMove, target.id);
                        SplashWindow.show("Artikel verschoben", categoryTree);
                        reloadTable();
                        MainFrame.applyWaitCursor(this, false);
                    }
                    // The stored ids are discarded after a confirmed or declined move, so a new
                    // move needs a fresh selection.
                    artikelToMove = null;
                    return;
                }
                // Reached when move mode was on but no ids were stored, for example after the
                // toggle had been pressed with an empty selection.
                Messages.Dialogs.showMessage(this, "Liste leer");
                return;
            }
            // Kategorie in die angeklickte Kategorie verschieben
            ComboItem target;
            // Requires a pending category, a hit at the click position and a target other than the
            // category itself. If any of these fails, categoryToMove stays set for a later click.
            if (categoryToMove != null && (target = AppHelper.getSelectedCategory(categoryTree, evt.getX(), evt.getY(), false)) != null && target.id != categoryToMove.id) {
                if (AppHelper.showConfirmMessage("Kategorie verschieben",
                        "Kategorie " + categoryToMove.name + " nach " + target.name + " verschieben?")) {
                    // Keeps the name and id and only replaces the parent with the clicked
                    // category.
                    AppHelper.saveCategory(categoryToMove.id, target.id, categoryToMove.name);
                    reloadTree();
                }
                // Cleared after the prompt whether the user confirmed or not.
                categoryToMove = null;
                return;
            }
        } else if (evt.getButton() == MouseEvent.BUTTON3) {
            // Kontextmenü zur angeklickten Kategorie
            selectedCategory = null;
            ComboItem clicked;
            // The last argument is true here, while every other call in this class passes false. A
            // click beside the nodes leaves selectedCategory null and shows no menu.
            if ((clicked = AppHelper.getSelectedCategory(categoryTree, evt.getX(), evt.getY(), true)) != null) {
                categoryHeaderItem.setText("Kategorie: " + clicked.name);
                selectedCategory = clicked;
                // Entries with ids of 0 or below (such as the "without category" entry with -1)
                // cannot be deleted, so the delete item is hidden for them.
                if (selectedCategory.id <= 0) {
                    deleteCategoryItem.setVisible(false);
                } else {
                    deleteCategoryItem.setVisible(true);
                }
                // The menu opens at the click position inside the tree.
                categoryPopupMenu.show(categoryTree, evt.getX(), evt.getY());
            }
        }
    }

    private void categoryTreeValueChanged(TreeSelectionEvent evt) {
        // Each change of tree selection rebuilds the query, so the subcategory and stock filters
        // apply to the new category at once.
        reloadTable();
    }

    private void priceSelectedItemActionPerformed(ActionEvent evt) {
        // Works on the selected table rows instead of a category. The table is refreshed under the
        // same reloadAfterChange rule as applyPriceChange.
        ArrayList artList = Article.findAllByIds(tableModel.getSelectedIds());
        new PriceAdjustmentDialog(artList);
        if (reloadAfterChange) {
            reloadTable();
        }
    }

    private void priceCategoryItemActionPerformed(ActionEvent evt) {
        // Category only, without child categories.
        applyPriceChange(false);
    }

    private void priceCategorySubItemActionPerformed(ActionEvent evt) {
        // Category including all child categories.
        applyPriceChange(true);
    }

    private void addToLabelsItemActionPerformed(ActionEvent evt) {
        LabelManagerFrame labelFrame;
        // If the registry has no label manager object, the handler does nothing and shows no
        // message.
        if ((labelFrame = (LabelManagerFrame) ModuleRegistry.getModuleObject(LabelManagerFrame.class)) != null) {
            ArrayList ids = tableModel.getSelectedIds();
            String title = "Artikel-Etiketten";
            // The warning comes before the count prompt, so an empty selection never asks for a
            // count.
            if (ids == null || ids.isEmpty()) {
                AppHelper.showWarning(title, "Es sind keine Artikel ausgewählt");
                return;
            }
            String count;
            // A null answer from the input dialog cancels. The proposed count is "1".
            if ((count = AppHelper.showInputMessage(title, "Wie viele Etiketten pro Artikel zur Zusammenstellung hinzufügen?", "1"))
                    != null) {
                // The typed count is converted with NumberParser.parseInt; for example "2" asks for two
                // labels per selected article.
                labelFrame.addCounts(ids, NumberParser.parseInt(count));
                // The message reports the number of selected articles, not labels. For example, 3
                // articles with a count of 2 report 3.
                AppHelper.showInfoMessage(title, ids.size() + " Artikel wurden zur Etiketten-Zusammenstellung hinzugefügt.");
            }
        }
    }

    private void labelPrintItemActionPerformed(ActionEvent evt) {
        // Opens the label manager through the module registry, passing true.
        ModuleRegistry.open(LabelManagerFrame.class, true);
    }

}
