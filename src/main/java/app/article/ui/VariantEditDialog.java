/*
 * Form dialog for one article variant. The constructor builds labelled rows in a FormularLayout
 * and keeps the article and the variant. onShow copies their values into the fields, and onConfirm
 * parses the fields back into the variant and saves it. The selling price label is recalculated
 * from the article's sell price plus the entered deviation, once in onShow and again on every key
 * release in the deviation field. If no variant is passed, a new one tied to the article's id is
 * created, so the same dialog serves both adding and editing.
 */
package app.article.ui;

import Layouts.FormularLayout;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import Tools.dialog.SettingsPanelBase;
import Tools.fileutil.NumberParser;
import shop.article.Article;
import shop.article.ArticleVariant;

/**
 * Dialog zur Eingabe von Varianten
 * 
 *
 */
public final class VariantEditDialog extends SettingsPanelBase {

   /**
    * Konstruktor
    * 
    * @param article
    * @param variant
    */
   public VariantEditDialog(Article article, ArticleVariant variant) {
      super();
      baseHeaderLabel = new JLabel();
      articleLabel = new JLabel();
      variantLabel = new JLabel();
      variantField = new JTextField();
      stockLabel = new JLabel();
      stockField = new JTextField();
      minStockLabel = new JLabel();
      minStockField = new JTextField();
      basePriceLabel = new JLabel();
      basePriceValueLabel = new JLabel();
      priceDeviationLabel = new JLabel();
      priceDeviationField = new JTextField();
      sellingPriceLabel = new JLabel();
      sellingPriceValueLabel = new JLabel();

      // The components below are added in label and value pairs: Basis with the article name, then
      // Variante, Bestand, Warnbestand, Grundpreis, Preisabweichung and Verkaufspreis.
      FormularLayout layout = new FormularLayout();
      layout.setRowHeight(30);
      layout.setLabelWidth(120);
      layout.setRowGap(9);
      setLayout(layout);

      baseHeaderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      baseHeaderLabel.setText("Basis");
      add(baseHeaderLabel);

      articleLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
      articleLabel.setText("Artikel");
      add(articleLabel);

      variantLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      variantLabel.setText("Variante");
      add(variantLabel);
      add(variantField);

      stockLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      stockLabel.setText("Bestand");
      add(stockLabel);
      add(stockField);

      minStockLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      minStockLabel.setText("Warnbestand");
      add(minStockLabel);
      add(minStockField);

      basePriceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      basePriceLabel.setText("Grundpreis");
      add(basePriceLabel);

      basePriceValueLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
      // This placeholder text is replaced in onShow by the formatted base price.
      basePriceValueLabel.setText("Grundpreis");
      add(basePriceValueLabel);

      priceDeviationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      priceDeviationLabel.setText("Preisabweichung");
      add(priceDeviationLabel);

      // The listener reacts to key release rather than key press, so the field already holds the
      // typed character when the price is recalculated.
      priceDeviationField.addKeyListener(new KeyAdapter() {
         @Override
         public void keyReleased(KeyEvent evt) {
            updateSellingPrice();
         }
      });
      add(priceDeviationField);

      sellingPriceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      sellingPriceLabel.setText("Verkaufspreis");
      add(sellingPriceLabel);

      sellingPriceValueLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
      // The label shows a dash until onShow computes the first price.
      sellingPriceValueLabel.setText("-");
      add(sellingPriceValueLabel);

      // Stored before onShow and updateSellingPrice, which both read the article.
      this.article = article;

      // A null variant means adding: a fresh variant is bound to the article here, and the save in
      // onConfirm stores it.
      if (variant == null) {
         variant = new ArticleVariant();
         variant.articleId = article.id;
      }
      this.variant = variant;
   }

   /**
    * Gibt den Titel des Dialoges
    *
    * @return String
    */
   @Override
   protected String getDialogTitle() {
      return "Artikel-Variante bearbeiten";
   }

   /**
    * Gibt die Darstellungsart des Dialoges zurueck
    * 
    * @return int
    */
   @Override
   protected int getPanelType() {
      return 6;
   }

   /**
    * Uebernimmt die Eingaben in die Variante und speichert sie
    */
   @Override
   protected boolean onConfirm() {
      variant.name = variantField.getText();
      // The deviation is parsed with 2 decimals and false, while stock and warning level use 3
      // decimals and true. updateSellingPrice parses the deviation the same way, so the displayed
      // price matches what gets saved.
      variant.priceDeviation = NumberParser.parseDecimal(priceDeviationField.getText(), 2, false);
      variant.stock = NumberParser.parseDecimal(stockField.getText(), 3, true);
      variant.stockWarning = NumberParser.parseDecimal(minStockField.getText(), 3, true);
      // The variant is saved before returning true. VariantPanel refreshes the form's stock and
      // reloads its table only on that true result.
      variant.save();
      return true;
   }

   /**
    * Laedt die Werte in die Felder
    */
   @Override
   protected void onShow() {
      articleLabel.setText(article.toString());
      String basePrice = null;
      // A missing article price shows a dash. Otherwise the price is shown with two decimals,
      // followed by (Brutto) or (Netto) depending on article.gross; e.g. a gross price of 12.5
      // shows its two-decimal value with (Brutto).
      if (article.sellPrice == null) {
         basePrice = "-";
      } else {
         basePrice = NumberParser.formatDecimal(article.sellPrice, 2);
         if (article.gross == true) {
            basePrice += " (Brutto)";
         } else {
            basePrice += " (Netto)";
         }
      }
      basePriceValueLabel.setText(basePrice);

      variantField.setText(variant.name);
      priceDeviationField.setText(NumberParser.formatDecimal(variant.priceDeviation, 2));
      stockField.setText(NumberParser.formatDecimal(variant.stock, -1));
      minStockField.setText(NumberParser.formatDecimal(variant.stockWarning, -1));

      // This must run last, after the deviation field is filled, because it reads the field text.
      updateSellingPrice();
   }

   /**
    * Berechnet den Verkaufspreis aus Grundpreis und Preisabweichung
    */
   void updateSellingPrice() {
      // The price is computed from the field text, not from variant.priceDeviation, so unsaved
      // typing is reflected. For example, a sell price of 10.00 with a deviation of 2.50 shows
      // 12.50. Without an article price, only the deviation itself is shown.
      BigDecimal prDev = NumberParser.parseDecimal(priceDeviationField.getText(), 2, false);
      BigDecimal sellPrice = prDev;
      if (article.sellPrice != null) {
         sellPrice = sellPrice.add(article.sellPrice);
      }
      sellingPriceValueLabel.setText(NumberParser.formatDecimal(sellPrice, 2));
   }

   private javax.swing.JLabel baseHeaderLabel;
   private javax.swing.JLabel articleLabel;
   private javax.swing.JLabel variantLabel;
   private javax.swing.JTextField variantField;
   private javax.swing.JLabel stockLabel;
   private javax.swing.JTextField stockField;
   private javax.swing.JLabel minStockLabel;
   private javax.swing.JTextField minStockField;
   private javax.swing.JLabel basePriceLabel;
   private javax.swing.JLabel basePriceValueLabel;
   private javax.swing.JLabel priceDeviationLabel;
   private javax.swing.JTextField priceDeviationField;
   private javax.swing.JLabel sellingPriceLabel;
   private javax.swing.JLabel sellingPriceValueLabel;

   /**
    * It is set once in the constructor and read by onShow and updateSellingPrice.
    */
   private Article article;
   /**
    * It is never null after construction: it holds either the passed variant or a newly created
    * one.
    */
   private ArticleVariant variant;
}
