/*
 * Holds one row of R_ARTIKEL_VARIANTEN: a named variant of an article with its own price deviation
 * and stock. The finders read rows through queryList, and save writes the same columns back;
 * Article adds the deviation to its price and sums the variant stocks into its own.
 */
package shop.article;

import Control.Main;
import Control.database.DbQuery;
import Control.database.RecordWriter;

import Tools.fileutil.NumberParser;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class ArticleVariant
{
    public int        id;
    public int        articleId;
    public String     name;
    /**
     * Added to the article's sell price by Article.priceFor and chooseVariant; toString calls
     * signum on it, so it has to be non-null there.
     */
    public BigDecimal priceDeviation;
    public BigDecimal stock;
    public BigDecimal stockWarning;

    public final void save() {
        final var writer = new RecordWriter(id, "R_ARTIKEL_VARIANTEN", "GEN_RECHNUNGSWESEN");
        writer.setValue("ID_ARTIKEL", articleId);
        writer.setValue("BEZEICHNUNG", name);
        writer.setValue("PREISABWEICHUNG", priceDeviation);
        writer.setValue("BESTAND", stock);
        writer.setValue("WARNBESTAND", stockWarning);
        // The returned id replaces this one, so later lookups by id find the written row.
        id = writer.execute();
    }

    private static ArrayList queryList(String query) {
        DbQuery result = Main.getConnection();
        result.executeQuery(query);
        ArticleVariant item;
        ArrayList list = new ArrayList();
        while (result.next()) {
            item = new ArticleVariant();
            item.id = result.getIntByName("ID");
            item.articleId = result.getIntByName("ID_ARTIKEL");
            item.name = result.getString("BEZEICHNUNG");
            item.stock = result.getBigDecimal("BESTAND");
            item.priceDeviation = result.getBigDecimal("PREISABWEICHUNG");
            item.stockWarning = result.getBigDecimal("WARNBESTAND");
            list.add(item);
        }
        return list;
    }

    public static ArticleVariant findById(int id) {
        try {
            ArrayList list = queryList("SELECT * FROM R_ARTIKEL_VARIANTEN WHERE ID=" + id);
            // When no row matches, get(0) throws; that and any other failure are caught and give
            // null.
            return (ArticleVariant)list.get(0);
        }
        catch(Exception e) {
        }
        return null;
    }

    public static ArrayList findByArticleId(int articleId) {
        return queryList("SELECT * FROM R_ARTIKEL_VARIANTEN WHERE ID_ARTIKEL=" + articleId);
    }

    @Override
    public final String toString() {
        // A zero deviation shows only the name; otherwise the deviation follows in brackets,
        // formatted with two decimals, with a leading + only when it is positive.
        if (priceDeviation.signum() == 0)
            return name;
        StringBuffer buffer = new StringBuffer(name + " (");
        if (priceDeviation.signum() == 1)
            buffer.append("+");
        buffer.append(NumberParser.formatDecimal(priceDeviation, 2) + ")");
        return buffer.toString();
    }
}
