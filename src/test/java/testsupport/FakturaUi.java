package testsupport;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;

import Control.AppPaths;
import Control.Main;
import Control.database.RecordWriter;
import app.contacts.ContactHelper;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import shop.article.Article;
import Control.database.DbQuery;

/**
 * Data of the Faktura product (invoices, articles, receipts), which the Mailer compiled in does not
 * list, stored through the program's own models; its modules open through DialogSteps.open as the
 * Faktura product's module list (AppHelper.buildModuleList, group "Faktura") registers them.
 */
public final class FakturaUi {

    private FakturaUi() {
    }

    /** The first value of the first row of a query on the program's own connection (on the EDT). */
    public static Object value(String sql) throws Exception {
        return DialogSteps.edt(() -> {
            DbQuery query = Main.getSecondaryConnection();
            query.executeQuery(sql);
            return query.next() ? query.getObjectAt(1) : "(keine Zeile)";
        });
    }

    // ----- fixtures: articles and documents stored through the program's own models -----

    /** A stored article with a gross sell price and the VAT rate id (1 = 19 %, 2 = 7 %). */
    public static Article article(String name, String grossPrice, int vatRateId) {
        Article a = new Article();
        a.articleNumber = "T" + System.nanoTime();
        a.name = name;
        a.sellPrice = new BigDecimal(grossPrice);
        a.gross = true;
        a.taxRateId = vatRateId;
        a.save();
        return a;
    }

    /** A stored document of the type with one position of the article, its totals calculated. */
    public static Document document(int type, Article a, String quantity) {
        Document d = new Document(type, true, true);
        d.save();
        position(d, a, quantity);
        return d;
    }

    /** Adds a position of the article at its price and recalculates the document. */
    public static InvoiceItem position(Document d, Article a, String quantity) {
        InvoiceItem item = new InvoiceItem();
        item.documentId = d.documentId;
        item.articleId = a.id;
        item.vatRate = a.getTaxRate();
        item.quantity = new BigDecimal(quantity);
        item.bruttoUnitPrice = a.sellPrice;
        item.listPriceBrutto = a.sellPrice;
        item.bruttoTotal = a.sellPrice.multiply(item.quantity);
        item.nettoUnitPrice = ContactHelper.netFromGross(a.sellPrice, item.vatRate);
        item.listPriceNet = item.nettoUnitPrice;
        item.nettoTotal = ContactHelper.netFromGross(item.bruttoTotal, item.vatRate);
        item.save();
        d.recalculate();
        d.save();
        return item;
    }

    /** A reminder row as the dunning run writes it (no writer of R_MAHNUNGEN in this code base). */
    public static void remind(Document invoice, int daysFromToday, String fee, String heading) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, daysFromToday);
        RecordWriter w = new RecordWriter(0, "R_MAHNUNGEN", "GEN_RECHNUNGSWESEN");
        w.setValue("ID_DOKUMENT", Integer.valueOf(invoice.documentId));
        w.setValue("DATUM", date);
        w.setValue("GEBUEHR", new BigDecimal(fee));
        w.setValue("TEXT_KOPF", heading);
        w.execute();
    }

    /** The content.xml of the newest document the program wrote to its print folder under this name. */
    public static String printed(String namePrefix) throws Exception {
        File newest = null;
        for (File f : new File(AppPaths.getPrintDirPath()).listFiles()) {
            if (f.getName().startsWith(namePrefix) && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        assertTrue(namePrefix + " not printed", newest != null);
        return DialogSteps.zipEntry(newest, "content.xml");
    }
}
