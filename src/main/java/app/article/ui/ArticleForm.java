/*
 * Edits the main data of one article. The widgets are built once, filled from the bound Article in
 * loadData and written back into it in saveData. initPanel must run before loadData, because it
 * loads the unit and tax-rate items that loadData selects by id, and it binds the two barcode
 * panels to the article-number and EAN fields. Key listeners on both price fields push the text
 * into the model and then refresh the read-only margin. Small listener classes handle the
 * manufacturer button, the tax-rate button and the article-number lookup, and they reach into
 * package-private fields. Stock can be edited only while the article has no variants.
 */
package app.article.ui;

import Layouts.FormularLayout;
import Layouts.VerticalLayout;

import shop.article.Article;

import app.contacts.ContactHelper;

import app.model.ComboItem;


import Tools.fileutil.NumberParser;

import Tools.widgets.BarcodePanel;

import Tools.widgets.LookupField;

import Tools.gui.panels.BasePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.math.BigDecimal;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTitledPanel;

/**
 * Hauptformular für Artikel.
 */
public class ArticleForm extends BasePanel {

  private JButton manufacturerButton;
  private JButton taxRateButton;
  /**
   * Bound in initPanel to the article-number text field, and refreshed at the end of loadData.
   */
  private BarcodePanel barcodeArticleNumber;
  /**
   * Bound in initPanel to eanField, and refreshed at the end of loadData.
   */
  private BarcodePanel barcodeEan;
  /**
   * Holds netRadio and grossRadio, so selecting one clears the other. saveData therefore needs
   * only grossRadio to tell the two modes apart.
   */
  private ButtonGroup priceModeGroup;
  private JComboBox unitCombo;
  /**
   * Package-private because TaxRateButtonListener reloads its items. Its selected id is saved as
   * article.taxRateId, not as a unit.
   */
  JComboBox countsAsCombo;
  private JCheckBox activeCheckBox;
  private JCheckBox wageShareCheckBox;
  /**
   * Read-only. updateProfit fills it from the model's margin, and saveData never reads it
   * back.
   */
  private JTextField profitField;
  private JTextField minProfitField;
  /**
   * Package-private because ArticleLookupListener reads its id. It holds both the article number
   * and the article id that loadData sets.
   */
  LookupField articleNumberField;
  private JTextArea descriptionArea;
  /**
   * Disabled by refreshStock while the article has variants.
   */
  private JTextField stockField;
  private JTextField nameField;
  private JTextField eanField;
  private JTextField purchasePriceField;
  private JTextField weightField;
  private JTextField packagedWeightField;
  /**
   * Package-private so ManufacturerButtonListener can write the chosen manufacturer into it.
   */
  JTextField manufacturerField;
  private JTextField shortDescriptionField;
  private JTextField salesPriceField;
  private JTextField warningLevelField;
  private JLabel nameLabel;
  private JLabel manufacturerLabel;
  private JLabel categoryLabel;
  private JLabel shortDescriptionLabel;
  private JLabel eanLabel;
  private JPanel centerPanel;
  private JXTitledPanel pricePanel;
  private JLabel stockLabel;
  private JLabel unitLabel;
  private JLabel purchasePriceLabel;
  private JLabel profitLabel;
  private JLabel weightLabel;
  private JLabel minProfitLabel;
  private JLabel packagedWeightLabel;
  private JLabel salesPriceLabel;
  private JLabel warningLevelLabel;
  private JLabel countsAsLabel;
  private JLabel articleNumberLabel;
  private JLabel categoryValue;
  private JXTitledPanel barcodePanel;
  private JXTitledPanel descriptionPanel;
  private JXTitledPanel stockPanel;
  private JXTitledPanel weightPanel;
  private JPanel westPanel;
  private JXTitledPanel articlePanel;
  private JPanel priceColumn;
  private JPanel weightStockColumn;
  private JPanel contentPanel;
  private JRadioButton grossRadio;
  private JRadioButton netRadio;
  private JScrollPane descriptionScroll;

  /**
   * Only builds the widgets. initPanel must still run before the combos have items and the
   * article-number lookup works.
   */
  public ArticleForm() {
    super();
    initComponents();
  }

  @Override
  protected final String getTitle() {
    return "Artikel-\nDaten";
  }

  @Override
  protected final void saveData() {
    // Assumes the bound entity is an Article. Any other type fails the cast with a
    // ClassCastException.
    Article article = (Article) getEntity();

    article.name = nameField.getText();
    article.manufacturer = manufacturerField.getText();
    article.description = shortDescriptionField.getText();

    // Only the number is taken from the lookup field. Its id is set in loadData and is not
    // written back here.
    article.articleNumber = articleNumberField.getNumber();
    article.ean = eanField.getText();
    // The unit id comes from whichever ComboItem is selected. Its items come from initPanel.
    article.unitId = ComboItem.getSelectedId(unitCombo);
    article.taxRateId = ComboItem.getSelectedId(countsAsCombo);

    // Both prices are parsed with 2 as the second argument and false as the flag. Stock and
    // warning level below use -1 and true.
    article.sellPrice = NumberParser.parseDecimal(salesPriceField.getText(), 2, false);
    article.purchasePrice = NumberParser.parseDecimal(purchasePriceField.getText(), 2, false);
    article.stock = NumberParser.parseDecimal(stockField.getText(), -1, true);
    article.stockWarning = NumberParser.parseDecimal(warningLevelField.getText(), -1, true);

    // Weights are parsed with 3 as the second argument, but loadData formats them with -1.
    article.weight = NumberParser.parseDecimal(weightField.getText(), 3, false);
    article.weightWithPackaging = NumberParser.parseDecimal(packagedWeightField.getText(), 3, false);
    // Gross is true only when grossRadio is selected. Because the button group allows only one
    // selection, net is the false case.
    article.gross = grossRadio.isSelected();
    article.laborShare = wageShareCheckBox.isSelected();

    // The minimum margin is parsed with 2 as the second argument, like the prices, but with the
    // flag set to true.
    article.minimumMargin = NumberParser.parseDecimal(minProfitField.getText(), 2, true);
    article.valid = activeCheckBox.isSelected();

    article.remarks = descriptionArea.getText();
  }

  @Override
  protected final void loadData() {
    Article article = (Article) getEntity();

    // The category is shown as a label only, and saveData does not read it.
    categoryValue.setText(article.categoryPath(true));

    ComboItem.selectById(article.unitId, unitCombo);

    nameField.setText(article.name);
    manufacturerField.setText(article.manufacturer);
    shortDescriptionField.setText(article.description);
    descriptionArea.setText(article.remarks);

    // The number is shown in the field. The id set next is what ArticleLookupListener later reads
    // back through getId.
    articleNumberField.setNumber(article.articleNumber);
    articleNumberField.setId(article.id);
    eanField.setText(article.ean);

    wageShareCheckBox.setSelected(article.laborShare);
    (article.gross ? grossRadio : netRadio).setSelected(article.gross || !article.gross);
    ComboItem.selectById(article.taxRateId, countsAsCombo);

    // Weights and the minimum margin are formatted with -1, while both prices use 2.
    weightField.setText(NumberParser.formatDecimal(article.weight, -1));
    packagedWeightField.setText(NumberParser.formatDecimal(article.weightWithPackaging, -1));
    salesPriceField.setText(NumberParser.formatDecimal(article.sellPrice, 2));
    purchasePriceField.setText(NumberParser.formatDecimal(article.purchasePrice, 2));
    minProfitField.setText(NumberParser.formatDecimal(article.minimumMargin, -1));
    activeCheckBox.setSelected(article.valid);

    // Runs before the warning level is filled. With variants it recomputes article.stock before
    // the field shows it.
    refreshStock();
    warningLevelField.setText(NumberParser.formatDecimal(article.stockWarning, -1));

    // Called after the prices are filled, so the margin shown matches the model as it was loaded.
    updateProfit();
    // The barcode panels were bound to the article-number and EAN text fields in initPanel, so
    // they must refresh after those fields are filled.
    barcodeEan.refresh();
    barcodeArticleNumber.refresh();
  }

  /**
   * Must run before loadData, because selectById can only pick unit and tax-rate items
   * already loaded here. It also binds each barcode panel to its source text field.
   */
  @Override
  @SuppressWarnings("unchecked")
  public final void initPanel() {
    // Sets the article-number field's auto-number with the key AUTONUM_ARTIKEL-NR and the label
    // Artikel-Nr.
    articleNumberField.setAutoNumber("AUTONUM_ARTIKEL-NR", "Artikel-Nr.");
    // Looks up ARTIKELNR in R_ARTIKEL. A hit fires ArticleLookupListener, which opens the matching
    // article.
    articleNumberField.setLookup("R_ARTIKEL", "ARTIKELNR", null, new ArticleLookupListener(this));

    // Unit items are loaded with true as the argument, while the tax-rate items take no argument.
    // Both combos are empty until this runs.
    ComboItem.setComboModel(ContactHelper.unitItems(true), unitCombo);
    ComboItem.setComboModel(ContactHelper.getVatRateItems(), countsAsCombo);
    // The article-number barcode reads the text field inside the LookupField, not the LookupField
    // itself.
    barcodeArticleNumber.setup("Artikel-Nr.", "BC_Artikelnr", articleNumberField.getTextField());
    barcodeEan.setup("EAN", "BC_EAN", eanField);
  }

  /**
   * Reads the margin from the model, not from the text fields. Price edits show up here only after
   * they reach the article, which is why the key listeners call applyChanges first.
   */
  final void updateProfit() {
    Article article = (Article) getEntity();
    profitField.setText(NumberParser.formatPercent(article.getMargin(), 2));
  }

  /**
   * Formats the value with 2 as the second argument and selects the gross radio. The article
   * itself changes only when saveData runs.
   */
  protected final void setGrossPrice(BigDecimal value) {
    salesPriceField.setText(NumberParser.formatDecimal(value, 2));
    grossRadio.setSelected(true);
  }

  /**
   * Same as setGrossPrice, except that it selects the net radio. Through the button group this
   * clears the gross radio.
   */
  protected final void setNetPrice(BigDecimal value) {
    salesPriceField.setText(NumberParser.formatDecimal(value, 2));
    netRadio.setSelected(true);
  }

  /**
   * Only the text changes. The model and the margin shown follow after saveData and
   * updateProfit run.
   */
  protected final void setPurchasePrice(BigDecimal value) {
    purchasePriceField.setText(NumberParser.formatDecimal(value, 2));
  }

  protected final void refreshStock() {
    // Both branches set the enabled state, so reloading an article whose variants were removed
    // turns the field back on.
    Article article = (Article) getEntity();
    // with variants the stock is computed from them and cannot be edited
    if (article.hasVariants()) {
      // Must run before the field is filled below, because it updates article.stock from the
      // variants.
      article.refreshStock();
      stockField.setEnabled(false);
    } else {
      stockField.setEnabled(true);
    }

    // Set in both cases from the model's value. saveData still parses this field back into
    // article.stock.
    stockField.setText(NumberParser.formatDecimal(article.stock, -1));
  }

  /**
   * Builds the layout: the article panel at the top, the price column and the weight and stock
   * column on the left, the description in the center, and the barcodes at the bottom. It also
   * attaches the listeners that call back into this form.
   */
  private void initComponents() {
    priceModeGroup = new ButtonGroup();
    articlePanel = new JXTitledPanel();
    nameLabel = new JLabel();
    categoryLabel = new JLabel();
    categoryValue = new JLabel();
    nameField = new JTextField();
    articleNumberLabel = new JLabel();
    shortDescriptionField = new JTextField();
    eanLabel = new JLabel();
    shortDescriptionLabel = new JLabel();
    eanField = new JTextField();
    manufacturerField = new JTextField();
    manufacturerLabel = new JLabel();
    manufacturerButton = new JButton();
    articleNumberField = new LookupField();
    activeCheckBox = new JCheckBox();
    contentPanel = new JPanel();
    westPanel = new JPanel();
    priceColumn = new JPanel();
    pricePanel = new JXTitledPanel();
    purchasePriceLabel = new JLabel();
    purchasePriceField = new JTextField();
    salesPriceLabel = new JLabel();
    salesPriceField = new JTextField();
    netRadio = new JRadioButton();
    grossRadio = new JRadioButton();
    profitLabel = new JLabel();
    profitField = new JTextField();
    minProfitLabel = new JLabel();
    minProfitField = new JTextField();
    taxRateButton = new JButton();
    countsAsCombo = new JComboBox();
    countsAsLabel = new JLabel();
    wageShareCheckBox = new JCheckBox();
    weightStockColumn = new JPanel();
    weightPanel = new JXTitledPanel();
    weightLabel = new JLabel();
    weightField = new JTextField();
    packagedWeightLabel = new JLabel();
    packagedWeightField = new JTextField();
    stockPanel = new JXTitledPanel();
    unitLabel = new JLabel();
    unitCombo = new JComboBox();
    stockLabel = new JLabel();
    stockField = new JTextField();
    warningLevelLabel = new JLabel();
    warningLevelField = new JTextField();
    centerPanel = new JPanel();
    descriptionPanel = new JXTitledPanel();
    descriptionScroll = new JScrollPane();
    descriptionArea = new JTextArea();
    barcodePanel = new JXTitledPanel();
    barcodeArticleNumber = new BarcodePanel();
    barcodeEan = new BarcodePanel();

    setLayout(new BorderLayout());

    articlePanel.setTitle("Artikel bearbeiten");

    nameLabel.setText("Bezeichnung");

    categoryLabel.setText("Kategorie");

    // Style 1 is Font.BOLD. The placeholder text is replaced by loadData.
    categoryValue.setFont(new Font("Tahoma", 1, 11));
    categoryValue.setText("Kategorie");

    shortDescriptionLabel.setText("Kurzbeschreibung");

    articleNumberLabel.setText("Artikel-Nr.");

    eanLabel.setText("EAN");

    manufacturerLabel.setText("Hersteller");

    // The icon comes from the classpath resource /smpk/suchen.png.
    manufacturerButton.setIcon(new ImageIcon(getClass().getResource("/smpk/suchen.png")));     // NOI18N
    manufacturerButton.setToolTipText("Öffnet eine Auswahlliste der bisher verwendeten Hersteller");
    manufacturerButton.setBorder(null);
    manufacturerButton.setFocusable(false);
    manufacturerButton.setMargin(new Insets(0, 0, 0, 0));
    // Opens a list of manufacturers already used and copies the choice into manufacturerField.
    manufacturerButton.addActionListener(new ManufacturerButtonListener(this));

    activeCheckBox.setText("aktiv");
    activeCheckBox.setFocusable(false);

    // GroupLayout is set on the titled panel's content container, not on the titled panel itself.
    GroupLayout layout = new GroupLayout(articlePanel.getContentContainer());
    articlePanel.getContentContainer().setLayout(layout);
    // Horizontally, the category row runs across the top with the active check box at its right
    // end. Below it, the labels form a right-aligned column next to the fields, and the EAN label
    // and field sit on the same row as the article number.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addGap(49, 49, 49)
            .addComponent(categoryLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(categoryValue, GroupLayout.DEFAULT_SIZE, 667, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(activeCheckBox))
          .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
              .addComponent(nameLabel)
              .addComponent(shortDescriptionLabel)
              .addComponent(articleNumberLabel)
              .addComponent(manufacturerLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(nameField, GroupLayout.DEFAULT_SIZE, 718, Short.MAX_VALUE)
              .addComponent(shortDescriptionField, GroupLayout.DEFAULT_SIZE, 718, Short.MAX_VALUE)
              .addGroup(layout.createSequentialGroup()
                .addComponent(articleNumberField, GroupLayout.PREFERRED_SIZE, 296, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(eanLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(eanField, GroupLayout.PREFERRED_SIZE, 255, GroupLayout.PREFERRED_SIZE))
              .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(manufacturerField, GroupLayout.DEFAULT_SIZE, 695, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(manufacturerButton)))))
        .addContainerGap())
    );
    // Vertically, the order is the category row, an 18-pixel gap, the article number with EAN, the
    // name, the manufacturer with its button, and the short description. The closing gap can
    // stretch, so extra height goes below the fields.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(categoryLabel)
          .addComponent(categoryValue)
          .addComponent(activeCheckBox))
        .addGap(18, 18, 18)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
          .addComponent(eanLabel)
          .addComponent(eanField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(articleNumberLabel)
          .addComponent(articleNumberField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
          .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(nameLabel))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
          .addComponent(manufacturerLabel)
          .addComponent(manufacturerButton)
          .addComponent(manufacturerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
          .addComponent(shortDescriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(shortDescriptionLabel))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    add(articlePanel, BorderLayout.NORTH);

    contentPanel.setLayout(new BorderLayout());

    // Uses one row and as many columns as are added. The price column and the weight and stock
    // column get equal widths.
    westPanel.setLayout(new GridLayout(1, 0));

    priceColumn.setLayout(new VerticalLayout());

    pricePanel.setTitle("Preise");
    pricePanel.setPreferredSize(new Dimension(195, 320));

    FormularLayout formLayout = new FormularLayout();
    // Only the price panel sets a label width (95). The weight and stock panels use FormularLayout
    // with its defaults.
    formLayout.setLabelWidth(95);
    pricePanel.getContentContainer().setLayout(formLayout);

    purchasePriceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    purchasePriceLabel.setText("Einkaufspreis");
    pricePanel.getContentContainer().add(purchasePriceLabel);

    // On each key release it updates the model and then the margin, so the margin follows typing
    // in the purchase price.
    purchasePriceField.addKeyListener(new PurchasePriceKeyListener(this));
    pricePanel.getContentContainer().add(purchasePriceField);

    salesPriceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    salesPriceLabel.setText("Verkaufspreis");
    pricePanel.getContentContainer().add(salesPriceLabel);

    // Works the same way for the sales price.
    salesPriceField.addKeyListener(new SalesPriceKeyListener(this));
    pricePanel.getContentContainer().add(salesPriceField);

    // Net is the default only until loadData selects the article's own mode.
    priceModeGroup.add(netRadio);
    netRadio.setSelected(true);
    netRadio.setText("Netto");
    netRadio.setFocusable(false);
    netRadio.setHorizontalAlignment(SwingConstants.CENTER);
    pricePanel.getContentContainer().add(netRadio);

    priceModeGroup.add(grossRadio);
    grossRadio.setText("Brutto");
    grossRadio.setFocusable(false);
    grossRadio.setHorizontalAlignment(SwingConstants.CENTER);
    pricePanel.getContentContainer().add(grossRadio);

    profitLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    profitLabel.setText("Ertrag");
    pricePanel.getContentContainer().add(profitLabel);

    profitField.setEditable(false);
    pricePanel.getContentContainer().add(profitField);

    minProfitLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    minProfitLabel.setText("Mindestertrag (%)");
    pricePanel.getContentContainer().add(minProfitLabel);

    pricePanel.getContentContainer().add(minProfitField);

    taxRateButton.setText("MwSt.-Satz");
    taxRateButton.setToolTipText("MwSt,-Sätze ändern");
    taxRateButton.setFocusable(false);
    // Opens the tax-rate settings. If they are confirmed, it reloads countsAsCombo.
    taxRateButton.addActionListener(new TaxRateButtonListener(this));
    pricePanel.getContentContainer().add(taxRateButton);

    pricePanel.getContentContainer().add(countsAsCombo);

    countsAsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    countsAsLabel.setText("zählt als");
    pricePanel.getContentContainer().add(countsAsLabel);

    wageShareCheckBox.setText("Lohnanteil");
    wageShareCheckBox.setToolTipText("Lohn- oder Fahrtkosten, die auf einer Rechnung getrennt ausgewiesen werden können");
    pricePanel.getContentContainer().add(wageShareCheckBox);

    priceColumn.add(pricePanel);

    westPanel.add(priceColumn);

    weightStockColumn.setLayout(new VerticalLayout());

    weightPanel.setTitle("Gewicht");

    weightPanel.getContentContainer().setLayout(new FormularLayout());

    weightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    weightLabel.setText("Gewicht (kg)");
    weightPanel.getContentContainer().add(weightLabel);
    weightPanel.getContentContainer().add(weightField);

    packagedWeightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    packagedWeightLabel.setText("mit Verpackung (kg)");
    weightPanel.getContentContainer().add(packagedWeightLabel);
    weightPanel.getContentContainer().add(packagedWeightField);

    weightStockColumn.add(weightPanel);

    stockPanel.setTitle("Bestand");

    stockPanel.getContentContainer().setLayout(new FormularLayout());

    unitLabel.setText("Einheit");
    stockPanel.getContentContainer().add(unitLabel);

    // Up to 15 units are visible before the list scrolls.
    unitCombo.setMaximumRowCount(15);
    unitCombo.setPreferredSize(new Dimension(90, 20));
    stockPanel.getContentContainer().add(unitCombo);

    stockLabel.setText("Bestand");
    stockPanel.getContentContainer().add(stockLabel);

    // This tooltip is the user-facing side of refreshStock disabling the field when variants
    // exist.
    stockField.setToolTipText("<html>Wenn Artikelvarianten angelegt sind,<br>\nerrechnet sich der Bestand automatisch<br>\naus den Beständen der Varianten</html>");
    stockField.setMinimumSize(new Dimension(50, 20));
    stockField.setPreferredSize(new Dimension(90, 20));
    stockPanel.getContentContainer().add(stockField);

    warningLevelLabel.setText("Warnschwelle");
    stockPanel.getContentContainer().add(warningLevelLabel);

    warningLevelField.setMinimumSize(new Dimension(50, 20));
    warningLevelField.setPreferredSize(new Dimension(90, 20));
    stockPanel.getContentContainer().add(warningLevelField);

    weightStockColumn.add(stockPanel);

    westPanel.add(weightStockColumn);

    contentPanel.add(westPanel, BorderLayout.WEST);

    centerPanel.setLayout(new BorderLayout());

    descriptionPanel.setTitle("Beschreibung");
    descriptionPanel.getContentContainer().setLayout(new BorderLayout());

    descriptionArea.setColumns(20);
    // Wraps long remarks at word boundaries instead of scrolling sideways.
    descriptionArea.setLineWrap(true);
    descriptionArea.setRows(5);
    descriptionArea.setWrapStyleWord(true);
    descriptionScroll.setViewportView(descriptionArea);

    descriptionPanel.getContentContainer().add(descriptionScroll, BorderLayout.CENTER);

    centerPanel.add(descriptionPanel, BorderLayout.CENTER);

    contentPanel.add(centerPanel, BorderLayout.CENTER);

    add(contentPanel, BorderLayout.CENTER);

    barcodePanel.setTitle("Barcodes");
    barcodePanel.setPreferredSize(new Dimension(227, 140));
    // Places the two barcode panels side by side in equal halves.
    barcodePanel.getContentContainer().setLayout(new GridLayout(1, 2));
    barcodePanel.getContentContainer().add(barcodeArticleNumber);
    barcodePanel.getContentContainer().add(barcodeEan);

    add(barcodePanel, BorderLayout.SOUTH);
  }

}
