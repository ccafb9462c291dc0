/*
 * Maps one row of R_ARTIKEL to public fields. The static finders build SQL with QueryBuilder or
 * plain strings and turn rows into articles through queryList, and save writes the same columns
 * back through RecordWriter. The private variant field is shared state: setVariant or
 * chooseVariant fills it, chooseVariant also adds its price deviation to sellPrice, and once it is
 * set save writes nothing. priceFor converts between net and gross with the article's VAT rate,
 * and applySpecialPrice applies a SpecialPrice rule. reduceStock lowers the article or variant
 * stock, saves it and repeats for the group articles that ContactHelper returns.
 */
package shop.article;

import Control.Main;
import Control.database.DbQuery;
import Control.database.RecordWriter;

import Tools.fileutil.NumberParser;
import Tools.QueryBuilder;
import Tools.dialog.SelectionDialog;
import Tools.fileutil.HtmlBuilder;
import Tools.fileutil.StringUtils;
import Tools.table.images.RateLookup;
import Tools.swing.AppHelper;

import app.invoice.Settings;
import app.contacts.ContactHelper;
import app.model.ComboItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.text.JTextComponent;

public final class Article
{
    /**
     * Row key used by save, delete, the variant lookups and refreshStock; save replaces it with
     * the id that RecordWriter.execute returns.
     */
    public int         id;
    public int         categoryId;
    public boolean     valid           = true;
    /**
     * The initializer value 1 never survives construction: the constructor sets the configured
     * default, and queryList then sets the stored id.
     */
    public int         taxRateId       = 1;
    public int         unitId;
    public String      name;
    public String      manufacturer;
    public String      description;
    public String      remarks;
    public String      ean;
    public boolean     laborShare      = false;
    public String      articleNumber;
    /**
     * Both weights start at zero for articles made in code; queryList overwrites them with the
     * stored column values.
     */
    public BigDecimal  weight          = new BigDecimal(0);
    public BigDecimal  weightWithPackaging = new BigDecimal(0);
    /**
     * Has no initial value, yet priceFor, chooseVariant and types 0 and 1 of applySpecialPrice
     * call methods on it, so it has to be set before those run.
     */
    public BigDecimal  sellPrice;
    public BigDecimal  purchasePrice;
    /**
     * Marks sellPrice as including VAT; priceFor converts only when the requested kind differs
     * from this flag, and isNet returns its opposite.
     */
    public boolean     gross           = false;
    public BigDecimal  minimumMargin;
    /**
     * Chosen variant of this article; while it is non-null, save returns -1 and writes nothing.
     */
    private ArticleVariant variant;
    /**
     * Passed as the owner table name to RateLookup.findByOwner in loadTaxRateId.
     */
    public static String imageTableName = "ARTIKEL_BILDER";
    public BigDecimal  stock;
    public BigDecimal  stockWarning;

    /**
     * Every article, including each one that queryList builds, starts with the configured default
     * VAT rate id.
     */
    public Article() {
        taxRateId = Settings.getDefaultVatRateId();
    }

    /**
     * Saves the article into R_ARTIKEL and returns its id, or -1 while a variant is set.
     */
    public final int save() {
        // do not allow updates on articles with a variant set !!
        if (variant != null)
            return -1;
        // The columns written here match those that queryList reads, so a field added to one must
        // be added to the other to survive a save and reload.
        final var writer = new RecordWriter(id, "R_ARTIKEL", "GEN_RECHNUNGSWESEN");
        writer.setIntOrNull("ID_KATEGORIE", categoryId, true);
        writer.setBoolean("AKTIV", valid);
        writer.setValue("ID_EINHEIT", unitId);
        writer.setValue("ID_MWST_SATZ", taxRateId);
        writer.setValue("BEZEICHNUNG", name);
        writer.setValue("HERSTELLER", manufacturer);
        writer.setValue("BESCHREIBUNG", description);
        writer.setValue("EAN", ean);
        writer.setValue("ARTIKELNR", articleNumber);
        writer.setValue("BEMERKUNGEN", remarks);
        writer.setValue("BESTAND", stock);
        writer.setValue("WARNBESTAND", stockWarning);
        writer.setValue("EINKAUFSPREIS", purchasePrice);
        writer.setValue("VERKAUFSPREIS", sellPrice);
        writer.setValue("GEWICHT", weight);
        writer.setBoolean("LOHNANTEIL", laborShare);
        writer.setValue("GEWICHT_MIT_VERPACKUNG", weightWithPackaging);
        writer.setBoolean("BRUTTO", gross);
        writer.setValue("MINDESTERTRAG", minimumMargin);
        // Keeping the returned id lets delete, getVariants and refreshStock address the written
        // row afterwards.
        id = writer.execute();
        return id;
    }

    /**
     * Null for a null or empty list, otherwise element 0 cast to Article, so it fits only lists
     * built by queryList.
     */
    private static Article firstOf(ArrayList list) {
        return list == null ? null
                : ((list.isEmpty()) ? null
                : (Article)list.get(0));
    }

    /**
     * Alle als IDs-genannten Artikel der gegebenen Kategorie zuweisen
     */
    public static void setCategoryForAll(ArrayList<Integer> articleIds, int newCategory) {
        if (articleIds == null || articleIds.isEmpty())
            return;
        // Each sublist from partition becomes its own UPDATE, so no IN list holds more than the
        // chunk size; if partition cuts consecutive chunks of 500, then 1200 ids give three
        // statements with 500, 500 and 200 ids.
        List<List<Integer>> list = NumberParser.partition(articleIds, 500);
        // A null result from partition ends the method without any update.
        if (list == null)
            return;
        for (List<Integer> ids : list) {
            final var builder = new QueryBuilder();
            builder.addInList("ID", ids, false);
            // The root (0) and "(ohne Kategorie)" (-1) are stored as NULL, which the list reads
            // as "without category".
            DbQuery.runQuery("UPDATE R_ARTIKEL SET ID_KATEGORIE="
                    + (newCategory > 0 ? String.valueOf(newCategory) : "NULL") + " "
                    + "WHERE " + builder.build());
        }
    }

    /**
     * Null when no row has the id; the int goes into the SQL as a plain number.
     */
    public static Article findById(int id) {
        ArrayList<?> list = queryList("SELECT * FROM R_ARTIKEL WHERE ID=" + id);
        return firstOf(list);
    }

    /**
     * Matches the text against the article number or the EAN after stripping whitespace; blank
     * input gives null without a query, and with several hits the first row the database returns
     * is used, as no order is set.
     */
    public static Article findByNumberOrEan(String s) {
        if (StringUtils.isBlank(s))
            return null;
        s = StringUtils.removeWhitespace(s);
        final var builder = new QueryBuilder("R_ARTIKEL");
        builder.addCondition("ARTIKELNR", "=", s);
        builder.addCondition("EAN", "=", s);
        builder.setOperator("OR");
        ArrayList<?> list = queryList(builder.buildSelect());
        return firstOf(list);
    }

    /**
     * Unlike findByNumberOrEan, only leading and trailing blanks are trimmed and only ARTIKELNR is
     * compared; quotes are escaped before the value goes into the SQL.
     */
    public static Article findByArticleNumber(String s) {
        if (s == null)
            return null;
        s = s.trim();
        if (s.isEmpty())
            return null;
        ArrayList<?> list = queryList("SELECT * FROM R_ARTIKEL "
                + "WHERE ARTIKELNR='" + DbQuery.escapeQuotes(s) + "'");
        return firstOf(list);
    }

    /**
     * Returns the matching rows unsorted in a raw list; ids without a row are simply absent from
     * the result.
     */
    public static ArrayList findAllByIds(ArrayList<Integer> ids) {
        final var builder = new QueryBuilder("R_ARTIKEL");
        builder.addInList("ID", ids, false);
        return queryList(builder.buildSelect("*"));
    }

    /**
     * Alle Artikel der gegebenen Kategorie
     */
    public static ArrayList findByCategory(int categoryId, boolean showAll) {
        final var builder = new QueryBuilder("R_ARTIKEL");
        // Category 0 selects every article, -1 those without a category. showAll also takes in the
        // child categories. Results are always sorted by name.
        if (categoryId == 0)
            builder.addClause("ID IS NOT NULL", false);
        else if (categoryId < 0)
            builder.addClause("ID_KATEGORIE IS NULL", false);
        else if (showAll)
            builder.addInList("ID_KATEGORIE", AppHelper.getCategoryIdsWithChildren(categoryId), false);
        else
            builder.addCondition("ID_KATEGORIE", "=", categoryId);
        builder.setOrderBy("BEZEICHNUNG ASC");
        return queryList(builder.buildSelect());
    }

    /**
     * Builds one Article per result row from the DbQuery that Main.getConnection returns; the list
     * is empty, not null, when no row matches.
     */
    private static ArrayList queryList(String query) {
        DbQuery result = Main.getConnection();
        result.executeQuery(query);
        Article item;
        ArrayList list = new ArrayList();
        while (result.next()) {
            item = new Article();
            item.id = result.getIntByName("ID");
            item.valid = result.getBoolean("AKTIV");
            item.categoryId = result.getIntByName("ID_KATEGORIE");
            item.unitId = result.getIntByName("ID_EINHEIT");
            item.taxRateId = result.getIntByName("ID_MWST_SATZ");
            item.name = result.getString("BEZEICHNUNG");
            item.manufacturer = result.getString("HERSTELLER");
            item.remarks = result.getString("BEMERKUNGEN");
            item.ean = result.getString("EAN");
            item.articleNumber = result.getString("ARTIKELNR");
            item.description = result.getString("BESCHREIBUNG");
            item.stock = result.getBigDecimal("BESTAND");
            item.stockWarning = result.getBigDecimal("WARNBESTAND");
            item.weight = result.getBigDecimal("GEWICHT");
            item.weightWithPackaging = result.getBigDecimal("GEWICHT_MIT_VERPACKUNG");
            item.sellPrice = result.getBigDecimal("VERKAUFSPREIS");
            item.purchasePrice = result.getBigDecimal("EINKAUFSPREIS");
            item.gross = result.getBoolean("BRUTTO");
            item.laborShare = result.getBoolean("LOHNANTEIL");
            item.minimumMargin = result.getBigDecimal("MINDESTERTRAG");
            list.add(item);
        }
        return list;
    }

    public final String categoryPath(boolean e) {
        return AppHelper.getCategoryPath(categoryId, true);
    }

    @Override
    public final String toString() {
        // Chains article number, name and description with the separator " - " through
        // AppHelper.replaceInText; if that leaves null or an empty text, the fixed placeholder is
        // returned.
        String s = AppHelper.replaceInText(articleNumber, " - ", name);
        s = AppHelper.replaceInText(s, " - ", description);
        if (s == null || s.isEmpty())
            return "(Artikel/Leistung ohne Daten)";
        else
            return s;
    }

    public final String getUnitName(boolean isM) {
        return ContactHelper.unitLabel(unitId, isM);
    }

    /**
     * Looks up the rate for taxRateId; setTaxRate does the reverse mapping from a rate to its id.
     */
    public final BigDecimal getTaxRate() {
        return ContactHelper.getVatRate(taxRateId);
    }

    public final void setTaxRate(BigDecimal rate) {
        taxRateId = ContactHelper.getVatRateId(rate);
    }

    /**
     * Weisst den gehaltenen Artikel eine Einheit durch ihre Bezeichnung zu
     */
    public final void setUnit(String unitName) {
        // The unit is kept only as an id, so the name is resolved to one through ContactHelper
        // here.
        unitId = ContactHelper.unitIdByName(unitName);
    }

    public final void delete() {
        DbQuery.deleteById("R_ARTIKEL", id);
    }

    /**
     * Queries the database on each call and leaves the variant field untouched.
     */
    public final ArrayList getVariants() {
        return ArticleVariant.findByArticleId(id);
    }

    /**
     * Type 2 replaces the price with the rule value, type 1 adds the value as an amount and type 0
     * adds it as a percentage; a null rule, a null value or any other type leaves sellPrice
     * unchanged.
     */
    public final BigDecimal applySpecialPrice(SpecialPrice sp) {
        if (sp == null || sp.value == null)
            return sellPrice;
        if (sp.type == 2)
            return sp.value;
        if (sp.type == 1)
            return sellPrice.add(sp.value);
        if (sp.type == 0) {
            BigDecimal p = sellPrice.multiply(sp.value);
            // The percentage part is rounded half up to two decimals before it is added: sellPrice
            // 19.99 with value 10 gives 199.90 / 100 = 1.999, rounded to 2.00, so the result is
            // 21.99; value -10 gives 17.99.
            BigDecimal percent = p.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
            return sellPrice.add(percent);
        }
        return sellPrice;
    }

    public final ArticleVariant getVariant() {
        return variant;
    }

    public final String getVariantName() {
        // An empty string when no variant is chosen, so formatWith writes an empty line for entry
        // 4.
        return variant == null ? "" : variant.name;
    }

    public final int getVariantId() {
        // 0 when no variant is chosen, the same value that reduceStock takes to mean the article
        // itself.
        return variant == null ? 0 : variant.id;
    }

    /**
     * An id without a row leaves the variant null, because ArticleVariant.findById returns null
     * then.
     */
    public final void setVariant(int id) {
        variant = ArticleVariant.findById(id);
    }

    /**
     * Den Preis des gehaltenen Artikels nach der Variante festlegen
     */
    public final BigDecimal priceFor(ArticleVariant variant, boolean net) {
        BigDecimal price = sellPrice;
        if (variant != null)
            price = price.add(variant.priceDeviation);
        if (net && this.gross)
            return ContactHelper.netFromGross(price, ContactHelper.getVatRate(taxRateId));
        if (!net && !this.gross)
            return ContactHelper.addVatPercent(price, ContactHelper.getVatRate(taxRateId));
        return price;
    }

    /**
     * Lässt den Benutzer eine Artikelvariante wählen und ersetzt den Artikelpreis entsprechend
     *
     * @return false, wenn der Benutzer den Dialog abgebrochen hat
     */
    public final boolean chooseVariant() {
        ArrayList variants = ArticleVariant.findByArticleId(id);
        // With no variants the dialog is skipped and true is returned, leaving variant and price
        // as they were.
        if (variants == null || variants.isEmpty())
            return true;
        final var dialog = new SelectionDialog("Variante wählen...", variants);
        Object choice = dialog.showDialog();
        // Any result that is not a variant, such as a cancel, returns false before anything
        // changes.
        if (!(choice instanceof ArticleVariant))
            return false;
        this.variant = (ArticleVariant)choice;
        // apply price of the chosen variant:
        this.sellPrice = (variant == null) ? this.sellPrice : this.sellPrice.add(variant.priceDeviation);
        return true;
    }

    /**
     * Reduce stock by value for the selected variant. If there are group articles set, they
     * are also reduced by their assigned quantities.
     *
     * @param  value the stock value to reduce the stock by. Note that this value is multiplied
     * by the binding article quantities first.
     * @param  variantId the ID of the selected variant or 0 for the article itself.
     */
    public final void reduceStock(BigDecimal value, int variantId) {
        // A null stock means none is kept, so the method returns here before the group articles
        // are touched.
        if (variantId == 0) {
            if (stock == null)
                return;
            stock = stock.subtract(value);
            // Writes the new stock, unless a variant is set on this object, in which case save
            // writes nothing.
            save();
        }
        else { // reduce stock for the variant given:
            ArticleVariant var = ArticleVariant.findById(variantId);
            // A missing variant or one without stock ends the method, again skipping the group
            // articles.
            if (var == null || var.stock == null)
                return;
            var.stock = var.stock.subtract(value);
            var.save();
            // Recomputes the article stock as the sum of its variant stocks, so the saved article
            // row follows the variant just changed.
            refreshStock();
            save();
        }
        // Each group article is reduced by value times its quantity, recursively with variant 0:
        // value 2 and quantity 3 lower that article's stock by 6.
        Hashtable<Article,BigDecimal> articleMap = ContactHelper.getGroupArticleQuantities(this.id);
        if (articleMap == null)
            return;
        for (Article article : articleMap.keySet()) {
            article.reduceStock(value.multiply(articleMap.get(article)), 0);
       }
    }

    /**
     * Sets the stock value of this article to the sum of the stock values of the article variants.
     */
    public final void refreshStock() {
        // Only the field changes; the caller has to save, as reduceStock does right after calling
        // this.
        final var result = Main.getConnection();
        result.executeQuery("SELECT SUM(BESTAND) AS SUMME FROM R_ARTIKEL_VARIANTEN "
                + "WHERE ID_ARTIKEL=" + id);
        // Without a result row stock keeps its old value.
        if (!result.next())
            return;
        stock = result.getBigDecimal("SUMME");
    }

    /**
     * Runs the variant query on each call.
     */
    public final boolean hasVariants() {
        ArrayList list = ArticleVariant.findByArticleId(id);
        return list != null && !list.isEmpty();
    }

    public final String stockText(ArticleVariant forVariant) {
        // Shows the given variant's stock when there is one, otherwise the article's own.
        if (forVariant != null)
            return NumberParser.formatDecimal(forVariant.stock, -1);
        else
            return NumberParser.formatDecimal(stock, -1);
    }

    /**
     * Checks name, article number, manufacturer and description only; an empty string counts as
     * missing but a text of blanks does not, and remarks and EAN are ignored.
     */
    public final boolean isBlank() {
        if (name != null && !name.isEmpty())
            return false;
        if (articleNumber != null && !articleNumber.isEmpty())
            return false;
        if (manufacturer != null && !manufacturer.isEmpty())
            return false;
        if (description != null && !description.isEmpty())
            return false;
        return true;
    }

    /**
     * True when only the article number is set: such an import row names an article without
     * giving any data for it.
     */
    public final boolean containsOnlyArticleNumber() {
        // Remarks and EAN are checked here too, unlike in isBlank.
        return !StringUtils.isBlank(articleNumber) && StringUtils.isBlank(name) && StringUtils.isBlank(manufacturer)
                && StringUtils.isBlank(description) && StringUtils.isBlank(remarks) && StringUtils.isBlank(ean);
    }

    public final boolean isNet() {
        return !gross;
    }

    /**
     * Get the margin in percent or null if the sell price or the purchase price is not set.
     */
    public final BigDecimal getMargin() {
        if (sellPrice == null || purchasePrice == null)
            return null;
        // Zero prices also return null, so calculatePercent never gets a zero purchase price as
        // base; sell 150 and purchase 100 pass a difference of 50 against a base of 100.
        if (sellPrice.signum() == 0 || purchasePrice.signum() == 0)
            return null;
        BigDecimal diff = sellPrice.subtract(purchasePrice);
        return AppHelper.calculatePercent(diff, purchasePrice, false);
    }

    /**
     * Appends one line per configured entry in order: ids 1 to 6 select name, manufacturer,
     * description, variant name, remarks and the given appendix, and any other id adds nothing.
     */
    public final String formatWith(String appendix) {
        final var lines = Settings.getArticleTextLines();
        final var builder = new StringUtils();
        ComboItem line;
        // the configured lines end at the first entry with id 0
        for (final var iterator = lines.iterator(); iterator.hasNext(); ) {
            if ((line = (ComboItem)iterator.next()).id == 0)
                break;
            if (line.id == 1)
                builder.appendLine(name);
            else if (line.id == 2)
                builder.appendLine(manufacturer);
            else if (line.id == 3)
                builder.appendLine(description);
            else if (line.id == 4)
                builder.appendLine(getVariantName());
            else if (line.id == 5)
                builder.appendLine(remarks);
            else if (line.id == 6)
                builder.appendLine(appendix);
        }

        return builder.toString();
    }

    /**
     * pos -1 stands for the article's own unit id. A price equal to 1 by compareTo, so 1.00 as
     * well, asks for the unit name with true, and when pos is also 14 only that name is returned
     * without the number; 2.5 gives the formatted number, a space and the unit name asked with
     * false.
     */
    public final String formatPrice(BigDecimal price, int pos) {
        if (pos == -1)
            pos = unitId;
        boolean flatRate = false;
        if (price != null && price.compareTo(new BigDecimal(1)) == 0) {
            flatRate = true;
            if (pos == 14)
                return getUnitName(false);
        }
        return NumberParser.formatDecimal(price, -1) + " " + getUnitName(flatRate);
    }

    public final int loadTaxRateId() {
        try {
            // Any exception, including get(0) on an empty result, gives 0.
            return RateLookup.findByOwner(imageTableName, id).get(0).id;
        }
        catch (Exception e) {
            return 0;
        }
    }

    public final String describeIn(JTextComponent component) {
        // Writes five labelled fields, applies the builder to the component and also returns the
        // built HTML.
        final var builder = new HtmlBuilder(3);
        builder.appendField("Bezeichnung", name);
        builder.appendField("Artikel-Nr.", articleNumber);
        builder.appendField("Hersteller", manufacturer);
        builder.appendField("Kurzbeschreibung", description);
        builder.appendField("Beschreibung", remarks);
        builder.applyTo(component);
        return builder.build();
    }
}
