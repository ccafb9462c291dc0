package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import Control.AppPaths;
import Control.Main;
import Control.database.RecordWriter;
import app.contacts.ContactHelper;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import shop.article.Article;
import Control.database.DbQuery;
import app.main.FrameDescriptor;
import app.main.ModuleRegistry;

/**
 * Drives the modules of the Faktura product (invoices, articles, receipts), which the Mailer
 * compiled in does not list: a module is registered and opened as the Faktura product's module
 * list (AppHelper.buildModuleList, group "Faktura") and its button do it, with the rights of the
 * administrator (pinned = may edit, maximized = may delete). Dialogs are found and answered as a
 * user would, also when one modal dialog opens over another.
 */
public final class FakturaUi {

    private FakturaUi() {
    }

    public static <T> T open(final Class<T> frameClass, final String title, final String key) throws Exception {
        RunningProgram.start();
        edt(() -> {
            if (ModuleRegistry.getFrame(frameClass) == null) {
                FrameDescriptor descriptor = new FrameDescriptor(frameClass, title, key);
                descriptor.pinned = true;
                descriptor.maximized = true;
                ModuleRegistry.register(descriptor);
            }
            ModuleRegistry.open(frameClass, true);
        });
        flush();
        assertNull(RunningProgram.modalDialog());
        return frameClass.cast(ModuleRegistry.getFrame(frameClass));
    }

    public static void edt(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    public static <T> T edt(Callable<T> task) throws Exception {
        final List<T> result = new ArrayList<T>();
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(task.call());
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return result.get(0);
    }

    /** Waits until the event queue has run what was posted before (modal dialogs keep it running). */
    public static void flush() throws Exception {
        edt(() -> { });
        edt(() -> { });
    }

    /** Clicks the visible button with this text without waiting, as its action may open a modal dialog. */
    public static void press(Container container, String text) throws Exception {
        final AbstractButton button = button(container, text);
        RunningProgram.later(() -> button.doClick());
        flush();
    }

    public static AbstractButton button(Container container, String text) throws Exception {
        return edt(() -> {
            for (AbstractButton b : RunningProgram.find(container, AbstractButton.class)) {
                if (b.isVisible() && b.getText() != null && b.getText().replaceAll("<[^>]*>", "").equals(text)) {
                    return b;
                }
            }
            fail("no button '" + text + "' in " + container);
            return null;
        });
    }

    /** Clicks the menu item whose text contains the given text, in any menu of the bar. */
    public static void menu(JMenuBar bar, String text) throws Exception {
        for (Component c : bar.getComponents()) {
            for (Component item : ((JMenu) c).getMenuComponents()) {
                if (item instanceof JMenuItem && ((JMenuItem) item).getText().contains(text)) {
                    RunningProgram.later(() -> ((JMenuItem) item).doClick());
                    flush();
                    return;
                }
            }
        }
        fail("no menu item " + text);
    }

    /** The modal dialog on top whose title, message or a label contains the text; waits for it. */
    public static Dialog dialog(String text) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            flush();
            Dialog found = null;
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal() && matches((Dialog) w, text)) {
                    found = (Dialog) w;
                }
            }
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        fail("no dialog '" + text + "', showing: " + RunningProgram.modalDialog() + " " + RunningProgram.takeUncaught());
        return null;
    }

    private static boolean matches(Dialog dialog, String text) {
        if (dialog.getTitle() != null && dialog.getTitle().contains(text)) {
            return true;
        }
        for (JOptionPane pane : RunningProgram.find(dialog, JOptionPane.class)) {
            if (String.valueOf(pane.getMessage()).contains(text)) {
                return true;
            }
        }
        for (JLabel label : RunningProgram.find(dialog, JLabel.class)) {
            if (label.getText() != null && label.getText().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Answers a message, question or input pane with its first button (OK, Ja), typing the input first. */
    public static void answer(Dialog dialog, String input) throws Exception {
        edt(() -> {
            if (input != null) {
                RunningProgram.find(dialog, JTextField.class).get(0).setText(input);
            }
        });
        for (JButton b : RunningProgram.find(dialog, JButton.class)) {
            if (b.isShowing()) {
                RunningProgram.later(() -> b.doClick());
                flush();
                return;
            }
        }
        fail("no button in " + dialog.getTitle());
    }

    /** Asserts that no modal dialog is left open; one that is left is closed, so later tests can run. */
    public static void noDialog() throws Exception {
        flush();
        List<String> open = new ArrayList<String>();
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()) {
                open.add(((Dialog) w).getTitle());
                RunningProgram.later(() -> w.setVisible(false));
            }
        }
        flush();
        assertEquals("dialogs left open", "[]", open.toString());
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Class<?> c = owner.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    /** The first value of the first row of a query on the program's own connection (on the EDT). */
    public static Object value(String sql) throws Exception {
        return edt(() -> {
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
        try (ZipFile zip = new ZipFile(newest)) {
            return new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), "UTF-8");
        }
    }
}
