/*
 * Provides the Swing panel that edits one document position. The user picks or enters an article,
 * an optional variant, quantity, weight, tax rate and prices. onShow binds the price fields to a
 * shared FieldCalculator and fills every field from the position. onConfirm writes the fields
 * back, adjusts stock where needed and saves the position. Sibling listener classes reach the
 * package-private fields and the searchArticle, enterArticle and variantSelected methods. Loading
 * and saving read Settings.isPriceInputNet() to decide whether the price fields hold net or gross
 * amounts. The document, position and article fields are the state shared by all these steps.
 */
package app.calc.ui;

import Layouts.FormularLayout;

import app.contacts.ContactHelper;
import app.invoice.Settings;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import app.invoice.ui.ArticleInputDialog;
import app.invoice.ui.ArticleRepository;
import shop.article.Article;
import shop.article.ArticleVariant;
import shop.article.SpecialPrice;
import Tools.dialog.SettingsPanelBase;
import Tools.fileutil.CommandButtonFactory;
import Tools.fileutil.NumberParser;
import Tools.messages.AutoCompleter;
import Tools.swing.AppHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import javax.swing.SwingConstants;

public final class PositionEditDialog extends SettingsPanelBase {

    private JButton enterArticleButton;
    private JButton searchArticleButton;
    private JCheckBox oldPartCheckBox;
    private JCheckBox adjustStockCheckBox;
    /**
     * Package-private so the tax-exempt and customer-group listeners can read the box.
     */
    JCheckBox noTaxCheckBox;
    private JComboBox<ArticleVariant> variantComboBox;
    JTextPane descriptionPane;
    private JTextField stockField;
    private JTextField purchasePriceField;
    private JTextField singleDiscountField;
    private JTextField weightField;
    private JTextField listPriceField;
    private JTextField totalListField;
    private JTextField quantityField;
    private JTextField totalDiscountField;
    private JTextField discountField;
    JTextField taxRateField;
    JTextField sellingPriceField;
    private JTextField totalSellingField;
    private JTextPane additionalTextPane;
    private JLabel singleLabel;
    private JLabel totalLabel;
    private JLabel stockLabel;
    private JLabel purchasePriceLabel;
    private JLabel listPriceLabel;
    private JLabel percentLabel;
    private JLabel discountLabel;
    private JScrollPane descriptionScrollPane;
    private JSeparator priceSeparator;
    private JLabel unitLabel;
    private JLabel weightUnitLabel;
    private JLabel sellingPriceLabel;
    private JLabel taxRateLabel;
    /**
     * Filled by setArticle with the special prices found for the document's contact and the
     * current article; CustomerGroupSelectionListener reads its selection.
     */
    JList<SpecialPrice> customerGroupList;
    private JLabel variantLabel;
    private JLabel additionalTextLabel;
    private JPanel descriptionPanel;
    private JPanel variantPanel;
    private JPanel buttonPanel;
    private JPanel weightPanel;
    private JPanel quantityPanel;
    private JPanel centerPanel;
    private JPanel pricePanel;
    private JPanel southPanel;
    private JPanel taxPanel;
    private JPanel additionalTextPanel;
    private JScrollPane customerGroupScrollPane;
    private JScrollPane additionalTextScrollPane;

    /**
     * Supplies the contact id for article and special-price lookups, the document id copied into
     * the position, and the type and isBusiness flag that steer stock and tax handling.
     */
    Document document;
    /**
     * May be null when the dialog is built; onShow then swaps in a fresh InvoiceItem, so onConfirm
     * always has an object to write into.
     */
    private InvoiceItem position;

    /**
     * Stays null until an article is loaded, searched or entered; most methods check it before
     * use, and onConfirm refuses to finish without it.
     */
    Article article;
    /**
     * The components are built before the document and item are stored, so nothing in
     * initComponents may read either field.
     */
    public PositionEditDialog(Document document, InvoiceItem item) {
        initComponents();
        this.document = document;
        this.position = item;
    }

    /**
     * Lays out the form with absolute pixel positions inside the south panel. Moving or resizing
     * one component may mean adjusting its neighbours by hand. It also attaches the listeners that
     * call back into this dialog.
     */
    private void initComponents() {
        southPanel = new JPanel();
        pricePanel = new JPanel();
        singleLabel = new JLabel();
        listPriceLabel = new JLabel();
        percentLabel = new JLabel();
        sellingPriceField = new JTextField();
        listPriceField = new JTextField();
        discountField = new JTextField();
        totalListField = new JTextField();
        totalDiscountField = new JTextField();
        totalSellingField = new JTextField();
        totalLabel = new JLabel();
        singleDiscountField = new JTextField();
        sellingPriceLabel = new JLabel();
        discountLabel = new JLabel();
        priceSeparator = new JSeparator();
        taxPanel = new JPanel();
        taxRateLabel = new JLabel();
        taxRateField = new JTextField();
        noTaxCheckBox = new JCheckBox();
        oldPartCheckBox = new JCheckBox();
        weightPanel = new JPanel();
        weightUnitLabel = new JLabel();
        weightField = new JTextField();
        quantityPanel = new JPanel();
        unitLabel = new JLabel();
        quantityField = new JTextField();
        adjustStockCheckBox = new JCheckBox();
        customerGroupScrollPane = new JScrollPane();
        customerGroupList = new JList<>();
        centerPanel = new JPanel();
        descriptionPanel = new JPanel();
        descriptionScrollPane = new JScrollPane();
        descriptionPane = new JTextPane();
        buttonPanel = new JPanel();
        searchArticleButton = new JButton();
        enterArticleButton = new JButton();
        variantPanel = new JPanel();
        variantLabel = new JLabel();
        variantComboBox = new JComboBox<>();
        stockLabel = new JLabel();
        stockField = new JTextField();
        purchasePriceLabel = new JLabel();
        purchasePriceField = new JTextField();
        additionalTextPanel = new JPanel();
        additionalTextScrollPane = new JScrollPane();
        additionalTextPane = new JTextPane();
        additionalTextLabel = new JLabel();

        setLayout(new BorderLayout());

        southPanel.setPreferredSize(new Dimension(460, 378));
        southPanel.setLayout(new AbsoluteLayout());

        // Style 1 in these Font calls is bold; the two zeros keep the titled border's default
        // justification and position.
        pricePanel.setBorder(BorderFactory.createTitledBorder(null, "Preise", 0, 0, new Font("Tahoma", 1, 12)));
        pricePanel.setLayout(new AbsoluteLayout());

        singleLabel.setFont(new Font("Tahoma", 1, 12));
        singleLabel.setText("Einzel");
        pricePanel.add(singleLabel, new AbsoluteConstraints(20, 60, -1, 30));

        listPriceLabel.setFont(new Font("Tahoma", 1, 12));
        listPriceLabel.setText("Listenpreis");
        pricePanel.add(listPriceLabel, new AbsoluteConstraints(90, 30, -1, 30));

        percentLabel.setFont(new Font("Tahoma", 1, 12));
        percentLabel.setText("%");
        pricePanel.add(percentLabel, new AbsoluteConstraints(250, 110, -1, 30));

        sellingPriceField.setFont(new Font("Tahoma", 1, 13));
        sellingPriceField.setPreferredSize(new Dimension(120, 30));
        pricePanel.add(sellingPriceField, new AbsoluteConstraints(300, 60, 70, -1));

        listPriceField.setFont(new Font("Tahoma", 1, 13));
        listPriceField.setPreferredSize(new Dimension(120, 30));
        pricePanel.add(listPriceField, new AbsoluteConstraints(80, 60, 70, -1));

        discountField.setFont(new Font("Tahoma", 1, 13));
        discountField.setPreferredSize(new Dimension(120, 30));
        pricePanel.add(discountField, new AbsoluteConstraints(170, 110, 70, -1));

        totalListField.setFont(new Font("Tahoma", 1, 13));
        totalListField.setPreferredSize(new Dimension(120, 30));
        pricePanel.add(totalListField, new AbsoluteConstraints(80, 170, 70, -1));

        totalDiscountField.setFont(new Font("Tahoma", 1, 13));
        totalDiscountField.setPreferredSize(new Dimension(120, 30));
        pricePanel.add(totalDiscountField, new AbsoluteConstraints(170, 170, 70, -1));

        totalSellingField.setFont(new Font("Tahoma", 1, 13));
        totalSellingField.setPreferredSize(new Dimension(120, 30));
        pricePanel.add(totalSellingField, new AbsoluteConstraints(300, 170, 70, -1));

        totalLabel.setFont(new Font("Tahoma", 1, 12));
        totalLabel.setText("Gesamt");
        pricePanel.add(totalLabel, new AbsoluteConstraints(20, 170, -1, 30));

        singleDiscountField.setFont(new Font("Tahoma", 1, 13));
        singleDiscountField.setPreferredSize(new Dimension(120, 30));
        pricePanel.add(singleDiscountField, new AbsoluteConstraints(170, 60, 70, -1));

        sellingPriceLabel.setFont(new Font("Tahoma", 1, 12));
        sellingPriceLabel.setText("Verkaufspreis");
        pricePanel.add(sellingPriceLabel, new AbsoluteConstraints(300, 30, -1, 30));

        discountLabel.setFont(new Font("Tahoma", 1, 12));
        discountLabel.setText("Rabatt");
        pricePanel.add(discountLabel, new AbsoluteConstraints(190, 30, -1, 30));
        pricePanel.add(priceSeparator, new AbsoluteConstraints(20, 148, 370, -1));

        southPanel.add(pricePanel, new AbsoluteConstraints(20, 110, 410, 240));

        taxPanel.setBorder(BorderFactory.createTitledBorder(null, "Steuer", 0, 0, new Font("Tahoma", 1, 12)));
        taxPanel.setLayout(new AbsoluteLayout());

        taxRateLabel.setFont(new Font("Tahoma", 1, 12));
        taxRateLabel.setText("MwSt.-Satz (%)");
        taxPanel.add(taxRateLabel, new AbsoluteConstraints(30, 60, -1, -1));

        taxRateField.setFont(new Font("Tahoma", 1, 13));
        taxRateField.setPreferredSize(new Dimension(130, 30));
        taxPanel.add(taxRateField, new AbsoluteConstraints(150, 50, 70, 30));

        noTaxCheckBox.setFont(new Font("Tahoma", 1, 12));
        noTaxCheckBox.setText("keine MwSt.");
        // The listener only enables or disables the tax rate field; the zero rate for exempt
        // positions is applied in onConfirm.
        noTaxCheckBox.addActionListener(new TaxExemptListener(this));
        taxPanel.add(noTaxCheckBox, new AbsoluteConstraints(20, 20, -1, -1));

        oldPartCheckBox.setFont(new Font("Tahoma", 1, 12));
        oldPartCheckBox.setText("Altteil");
        taxPanel.add(oldPartCheckBox, new AbsoluteConstraints(30, 100, -1, -1));

        southPanel.add(taxPanel, new AbsoluteConstraints(450, 140, 240, 180));

        weightPanel.setBorder(BorderFactory.createTitledBorder(null, "Gewicht", 0, 0, new Font("Tahoma", 1, 12)));
        weightPanel.setLayout(new AbsoluteLayout());

        weightUnitLabel.setFont(new Font("Tahoma", 1, 12));
        weightUnitLabel.setText("kg");
        weightPanel.add(weightUnitLabel, new AbsoluteConstraints(110, 30, -1, -1));

        weightField.setFont(new Font("Tahoma", 0, 12));
        weightField.setPreferredSize(new Dimension(130, 30));
        weightPanel.add(weightField, new AbsoluteConstraints(20, 30, 70, -1));

        southPanel.add(weightPanel, new AbsoluteConstraints(450, 20, 150, 70));

        quantityPanel.setBorder(BorderFactory.createTitledBorder(null, "Menge", 0, 0, new Font("Tahoma", 1, 12)));
        quantityPanel.setLayout(new AbsoluteLayout());

        unitLabel.setFont(new Font("Tahoma", 1, 12));
        unitLabel.setText("Einheit");
        quantityPanel.add(unitLabel, new AbsoluteConstraints(110, 30, -1, -1));

        quantityField.setFont(new Font("Tahoma", 1, 13));
        quantityField.setText("1");
        quantityField.setPreferredSize(new Dimension(120, 30));
        quantityPanel.add(quantityField, new AbsoluteConstraints(20, 30, 70, -1));

        adjustStockCheckBox.setFont(new Font("Tahoma", 1, 12));
        adjustStockCheckBox.setText("Warenbestand anpassen");
        quantityPanel.add(adjustStockCheckBox, new AbsoluteConstraints(180, 30, -1, -1));

        southPanel.add(quantityPanel, new AbsoluteConstraints(20, 20, 400, 70));

        customerGroupScrollPane.setOpaque(false);

        customerGroupList.setBorder(BorderFactory.createTitledBorder("Kundengruppen-Rabatt m\u00f6glich:"));
        // Passes this dialog so the listener can read the article, the selected special price and
        // the price helper.
        customerGroupList.addListSelectionListener(new CustomerGroupSelectionListener(this));
        customerGroupScrollPane.setViewportView(customerGroupList);

        southPanel.add(customerGroupScrollPane, new AbsoluteConstraints(690, 10, 260, 80));

        // The string constraints are BorderLayout's names: "South" here, "Center" and "First" (the
        // top edge) further down.
        add(southPanel, "South");

        centerPanel.setPreferredSize(new Dimension(636, 159));
        centerPanel.setLayout(new GridLayout(1, 0));

        descriptionPanel.setLayout(new BorderLayout());

        // Read-only HTML view that setArticle and enterArticle fill through describeIn.
        descriptionPane.setEditable(false);
        descriptionPane.setContentType("text/html");
        descriptionScrollPane.setViewportView(descriptionPane);

        descriptionPanel.add(descriptionScrollPane, "Center");

        buttonPanel.setLayout(new GridLayout(1, 0));

        // The icon files must be on the classpath; if getResource returns null, building the
        // ImageIcon fails and the dialog cannot be created.
        searchArticleButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png")));
        searchArticleButton.setText("<html>Artikel- /<br>Leistungsverzeichnis</html>");
        searchArticleButton.addActionListener(new SearchArticleListener(this));
        buttonPanel.add(searchArticleButton);

        enterArticleButton.setIcon(new ImageIcon(getClass().getResource("/smp1/umbenennen.png")));
        enterArticleButton.setText("<html>Artikel- /<br>Leistung eingeben</html>");
        enterArticleButton.addActionListener(new EnterArticleListener(this));
        buttonPanel.add(enterArticleButton);

        descriptionPanel.add(buttonPanel, "First");

        centerPanel.add(descriptionPanel);

        variantPanel.setLayout(new FormularLayout());

        variantLabel.setText("Variante");
        variantPanel.add(variantLabel);

        variantComboBox.addActionListener(new VariantSelectionListener(this));
        variantPanel.add(variantComboBox);

        stockLabel.setText("Bestand");
        variantPanel.add(stockLabel);

        stockField.setEditable(false);
        stockField.setHorizontalAlignment(SwingConstants.CENTER);
        variantPanel.add(stockField);

        purchasePriceLabel.setText("Einkaufspreis");
        variantPanel.add(purchasePriceLabel);

        purchasePriceField.setEditable(false);
        purchasePriceField.setHorizontalAlignment(SwingConstants.CENTER);
        variantPanel.add(purchasePriceField);

        centerPanel.add(variantPanel);

        additionalTextPanel.setLayout(new BorderLayout());

        additionalTextScrollPane.setViewportView(additionalTextPane);

        additionalTextPanel.add(additionalTextScrollPane, "Center");

        additionalTextLabel.setFont(new Font("Tahoma", 1, 12));
        additionalTextLabel.setHorizontalAlignment(SwingConstants.CENTER);
        additionalTextLabel.setText("Zusatz-Text zur Position");
        additionalTextPanel.add(additionalTextLabel, "First");

        centerPanel.add(additionalTextPanel);

        add(centerPanel, "Center");
    }

    @Override
    protected final String getDialogTitle() {
        return "Position bearbeiten";
    }

    /**
     * Returns false when no article is set. By then the document id has already been copied into
     * the position, but nothing has been saved.
     */
    @Override
    protected final boolean onConfirm() {
        position.documentId = document.documentId;
        if (article == null) {
            return false;
        }
        // A newly entered article that is not yet stored is saved first, and its id is copied only
        // after that call.
        if (article.id <= 0) { // create new article in DB
            article.save();
        }
        position.articleId = article.id;
        position.additionalText = additionalTextPane.getText();

        ArticleVariant variant = getSelectedVariant();

        // Zero marks a position without a variant.
        if(variant == null) {
            position.variantId = 0;
        }else {
            position.variantId = getSelectedVariant().id;
        }

        position.quantity = NumberParser.parseDecimal(quantityField.getText(), 2, false);

        // A ticked tax-exempt box stores a zero rate whatever the rate field still shows.
        if(noTaxCheckBox.isSelected())
            position.vatRate = new BigDecimal(0);
        else
            position.vatRate = NumberParser.parseDecimal(taxRateField.getText(), -1, false);

        position.oldPart = oldPartCheckBox.isSelected();
        position.weight = NumberParser.parseDecimal(weightField.getText(), -1, true);

        Document doc = this.document;
        // The three price fields hold the side named by the input mode. The other side is derived
        // from them with the position's final VAT rate, so the rate must be set before this block.
        if(Settings.isPriceInputNet()) {
            position.listPriceNet = NumberParser.parseDecimal(listPriceField.getText(), 2, false);
            position.nettoUnitPrice = NumberParser.parseDecimal(sellingPriceField.getText(), 2, false);
            position.nettoTotal = NumberParser.parseDecimal(totalSellingField.getText(), 2, false);
            position.listPriceBrutto = ContactHelper.addVatPercent(position.listPriceNet, position.vatRate);
            position.bruttoUnitPrice = ContactHelper.addVatPercent(position.nettoUnitPrice, position.vatRate);
            position.bruttoTotal = ContactHelper.addVatPercent(position.nettoTotal, position.vatRate);
        } else {
            position.listPriceBrutto = NumberParser.parseDecimal(listPriceField.getText(), 2, false);
            position.bruttoUnitPrice = NumberParser.parseDecimal(sellingPriceField.getText(), 2, false);
            position.bruttoTotal = NumberParser.parseDecimal(totalSellingField.getText(), 2, false);
            position.listPriceNet = ContactHelper.netFromGross(position.listPriceBrutto, position.vatRate);
            position.nettoUnitPrice = ContactHelper.netFromGross(position.bruttoUnitPrice, position.vatRate);
            position.nettoTotal = ContactHelper.netFromGross(position.bruttoTotal, position.vatRate);
        }

        // default sort order for new positions
        if(position.itemId <= 0) {
            position.sortOrder = 1000;
        }
        // Bestand aktualisieren
        if(position.itemId <= 0) {
            // The checkbox is only enabled for articles with a stock record, so plain articles
            // never change stock here.
            if (adjustStockCheckBox.isSelected()) {
                position.updateStock(true);
            }
        } else if (document.type == 1 || document.type == 3) {
            InvoiceItem oldPosition = InvoiceItem.findById(position.itemId);
            // compareTo is used for the quantity because BigDecimal.equals would treat 2 and 2.00
            // as different and raise a needless prompt.
            if(oldPosition.articleId != position.articleId
                    || oldPosition.variantId != position.variantId
                    || oldPosition.quantity.compareTo(position.quantity) != 0) {
                // Warnung nur anzeigen, wenn einer der Artikel ein Lagerartikel ist
                if(oldPosition.getArticle().stock !=null || position.getArticle().stock !=null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Artikel, Artikelvariante und/oder Menge dieser Position wurde nachträglich geändert.");
                    sb.append("\n\n");
                    sb.append("Vorher:\n").append(oldPosition.formatQuantity()).append(" ")
                            .append(oldPosition.getArticle().toString());
                    if(oldPosition.variantId > 0 ) {
                        sb.append("\n").append(oldPosition.getArticle().getVariantName()).append("\n");
                    }
                    sb.append("\n\n");
                    sb.append("Jetzt:\n").append(position.formatQuantity()).append(" ")
                            .append(position.getArticle().toString());
                    if(position.variantId > 0 ) {
                        sb.append("\n").append(position.getArticle().getVariantName()).append("\n");
                    }
                    sb.append("\n\n");
                    sb.append("Wie soll der Bestand verändert werden?");
                    // The answers are indexed in the order listed: 0 gives the old article's stock
                    // back and takes the new quantity; 1 only takes the new quantity; 2 changes
                    // nothing. The default choice is 0.
                    int answer = AppHelper.showChoiceDialog("Bestandsänderung", sb.toString(),
                            "alten erhöhen und neuen reduzieren\n" + "nur neuen reduzieren\n" + "nichts verändern",0, false);
                    if(answer == 0) oldPosition.updateStock(false);
                    if(answer == 0 || answer == 1) position.updateStock(true);
                }
            }
        }
        // Saving comes last, so the stock changes above are based on the edited values before they
        // are stored.
        position.save();
        return true;
    }

    @Override
    protected final int getPanelType() {
        return 7;
    }

    /**
     * Must run before the user edits anything. It binds the price fields first because setArticle
     * calls updatePrices, which uses the bound helper through refreshAll.
     */
    @Override
    protected final void onShow() {
        // bindings
        AutoCompleter.install(this);

        CommandButtonFactory.configure(commandPanel);
        CommandButtonFactory.configure(this);

        priceFieldsHelper.bindFields(quantityField,
                sellingPriceField, totalSellingField,
                listPriceField, totalListField,
                discountField, singleDiscountField, totalDiscountField);

        Document doc = this.document;
        String caption;
        if (Settings.isPriceInputNet())  {
            caption = "Netto";
        } else {
            caption = "Brutto";
        }
        CommandButtonFactory.setBorderTitle(pricePanel, "Preise (" + caption + ")");

        // The fresh item is assigned back to position so that onConfirm writes into the same
        // object that filled the fields.
        InvoiceItem item = position;
        if(item == null) item = new InvoiceItem();
        position = item;

        // Only a new position gets the default VAT rate from the settings; existing positions keep
        // their stored rate.
        if(position.itemId <= 0) {
            item.vatRate = ContactHelper.getVatRate(Settings.getDefaultVatRateId());
        }
        // setArticle already rebuilds the variant list when an article is set. The second
        // loadVariants gives an empty list when there is no article, and selectVariant then picks
        // the stored variant.
        setArticle(item.getArticle());
        loadVariants();
        selectVariant(item.variantId);

        // Everything from here on overwrites what setArticle and updatePrices wrote, so stored
        // position values win over the article's defaults.
        additionalTextPane.setText(position.additionalText);

        quantityField.setText(NumberParser.formatDecimal(item.quantity, -1));

        weightField.setText(NumberParser.formatDecimal(item.weight, -1));

        taxRateField.setText(NumberParser.formatDecimal(item.vatRate, -1));
        // signum is used so that a stored rate of 0 or 0.00 both count as tax-exempt.
        noTaxCheckBox.setSelected(item.vatRate.signum() == 0);
        taxRateField.setEnabled(!noTaxCheckBox.isSelected());
        oldPartCheckBox.setSelected(item.oldPart);

        doc = this.document;
        if (Settings.isPriceInputNet()) {
            listPriceField.setText(NumberParser.formatDecimal(item.listPriceNet,2));
            sellingPriceField.setText(NumberParser.formatDecimal(item.nettoUnitPrice,2));
            totalSellingField.setText(NumberParser.formatDecimal(item.nettoTotal,2));
            // The total list price is the quantity times the unit list price, e.g. 3 × 12.50 gives
            // 37.50.
            totalListField.setText(NumberParser.formatDecimal(item.quantity.multiply(item.listPriceNet), 2));
            listPriceField.setText(NumberParser.formatDecimal(item.listPriceNet,2));
        } else {
            listPriceField.setText(NumberParser.formatDecimal(item.listPriceBrutto,2));
            sellingPriceField.setText(NumberParser.formatDecimal(item.bruttoUnitPrice,2));
            totalSellingField.setText(NumberParser.formatDecimal(item.bruttoTotal,2));
            totalListField.setText(NumberParser.formatDecimal(item.quantity.multiply(item.listPriceBrutto), 2));
            listPriceField.setText(NumberParser.formatDecimal(item.listPriceBrutto,2));
        }
        // Recalculates once all the bound fields hold the position's values.
        priceFieldsHelper.recalculate();
    }

// <editor-fold desc="---------------------- artikel ----------------------">
    private void setArticle(Article article) {
        this.article = article;
        boolean available = article != null;

        CommandButtonFactory.setContainerEnabled(southPanel, available);

        additionalTextPane.setEnabled(available);
        variantComboBox.setEnabled(available);

        if (article == null) return;

        article.describeIn(descriptionPane);

        unitLabel.setText(article.getUnitName(false));
        // Variants are loaded before the stock and price fields, because updateStockField and
        // updatePrices read the newly selected variant.
        loadVariants();
        // Shows the article-level stock first; updateStockField replaces it only when a variant is
        // selected.
        stockField.setText(article.stockText(null));
        purchasePriceField.setText(NumberParser.formatDecimal(article.purchasePrice, 2));
        updateStockField();
        updatePrices();

        // Stock adjustment is suggested and allowed only for articles with a stock record.
        adjustStockCheckBox.setSelected(this.article.stock != null);
        adjustStockCheckBox.setEnabled(this.article.stock != null);

        // A new model is always set, so special prices from the previous article disappear even
        // when the new one has none.
        DefaultListModel<SpecialPrice> gdlm = new DefaultListModel<>();
        ArrayList<SpecialPrice> specialPrices = SpecialPrice.findForArticle(document.contactId, this.article);
        if (specialPrices != null && !specialPrices.isEmpty()) {
            customerGroupList.setVisible(true);

            for (SpecialPrice o : specialPrices) gdlm.addElement(o);
        } else {
            customerGroupList.setVisible(false);
        }
        customerGroupList.setModel(gdlm);
    }

    /**
     * Adding the first element to an empty DefaultComboBoxModel selects it, so after loading, the
     * first variant is selected; without an article the box is empty.
     */
    private void loadVariants() {
        DefaultComboBoxModel<ArticleVariant> model = new DefaultComboBoxModel<>();
        if (this.article != null) {
            ArrayList<ArticleVariant> variants = ArticleVariant.findByArticleId(article.id);
            for (ArticleVariant o : variants) {
                model.addElement(o);
            }
        }
        variantComboBox.setModel(model);
    }

    /**
     * Returns null for an empty box or when nothing is selected.
     */
    private ArticleVariant getSelectedVariant() {
        Object item = variantComboBox.getSelectedItem();
        return item instanceof ArticleVariant ? (ArticleVariant)item : null;
    }

    /**
     * Selects the variant whose id matches. If no element matches, for example id 0, the current
     * selection stays, which after loadVariants is the first variant.
     */
    private void selectVariant(int variantId) {
        ComboBoxModel model = variantComboBox.getModel();
        if(!(model instanceof DefaultComboBoxModel)) return;
        DefaultComboBoxModel<ArticleVariant> defaults = (DefaultComboBoxModel<ArticleVariant>)model;
        for(int i = 0; i < defaults.getSize(); i++) {
            Object item = defaults.getElementAt(i);
            if(!(item instanceof ArticleVariant)) continue;

            ArticleVariant variant = (ArticleVariant)item;
            if(variant.id == variantId) {
                variantComboBox.setSelectedItem(item);
                return;
            }
        }
    }

    /**
     * Without a selected variant, the article-level stock text set in setArticle remains.
     */
    final void updateStockField() {
        ArticleVariant variant = getSelectedVariant();
        if (variant == null) return;
        stockField.setText(article.stockText(variant));
    }

    /**
     * Resets both the list and the selling price to the base price for the selected variant, in
     * the current input mode. It also resets the tax fields: business documents get the tax-exempt
     * box ticked and the rate field disabled. Any manual price or tax entries are overwritten.
     */
    final void updatePrices() {
        Article article = this.article;
        // A blank Article stands in when none is set, so the fields still receive its price and
        // tax rate.
        if (article == null) article = new Article();

        ArticleVariant variant = getSelectedVariant();

        Document doc = this.document;

        BigDecimal price = article.priceFor(variant, Settings.isPriceInputNet());
        listPriceField.setText(NumberParser.formatDecimal(price, 2));
        sellingPriceField.setText(NumberParser.formatDecimal(price, 2));

        noTaxCheckBox.setSelected(doc.isBusiness());
        taxRateField.setEnabled(!doc.isBusiness());
        taxRateField.setText(NumberParser.formatDecimal(article.getTaxRate(), -1));
        priceFieldsHelper.refreshAll();
    }

    /**
     * A field initializer, so it exists before initComponents runs. It is shared with
     * CustomerGroupSelectionListener, which also drives it.
     */
    FieldCalculator priceFieldsHelper = new FieldCalculator();

    // </editor-fold>

    void searchArticle(ActionEvent event) {
        Article selected = ArticleRepository.selectArticle(document.contactId);
        if (selected != null) {
            setArticle(selected);
        }
    }

    /**
     * Opens the input dialog on the current article, which may be null. Only a returned article
     * replaces or refreshes the view.
     */
    void enterArticle(ActionEvent event) {
        Article current = article;
        ArticleInputDialog dialog = new ArticleInputDialog(current);
        Article entered = dialog.showDialog();
        if (entered != null) {
            // a new, not yet saved article replaces the current one, otherwise only the description is refreshed
            if (entered.id <= 0) {
                setArticle(entered);
                return;
            }
            entered.describeIn(descriptionPane);
        }
    }

    /**
     * Updates the stock first, then resets the prices to the newly selected variant's base price,
     * which discards manual price edits.
     */
    void variantSelected(ActionEvent event) {
        updateStockField();
        updatePrices();
    }
}
