/*
 * Drives the article module and its editor through Swing as a user would, on the program's
 * database. One frame is opened before each test, with its category tree set to the root row. Test
 * data is mostly stored directly through the FakturaUi helpers, Article.save and SQL; the frame is
 * then reloaded and rows are selected by ID. Actions that open modal dialogs run through
 * RunningProgram.later while the test waits for the dialog by title. Results are read back from
 * the database after OK, and each test must end with no dialog left and no uncaught exception.
 */
package app.article.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.answer;
import static testsupport.FakturaUi.article;
import static testsupport.DialogSteps.dialog;
import static testsupport.FakturaUi.document;
import static testsupport.DialogSteps.edt;
import static testsupport.DialogSteps.field;
import static testsupport.CleanRun.noDialog;
import static testsupport.DialogSteps.press;
import static testsupport.FakturaUi.value;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pushingpixels.flamingo.api.common.JCommandButton;

import Control.Main;
import Tools.dialog.ConfirmDialog;
import app.calc.ui.PositionEditDialog;
import app.contacts3.Contact;
import app.contacts3.ContactGroup;
import app.contacts3.Person;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import app.model.ComboItem;
import shop.article.Article;
import shop.article.ArticleVariant;
import shop.article.SpecialPrice;
import testsupport.FakturaUi;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * The article module "Artikel / Leistungen" (ArticleCategoryFrame) of the Faktura product and its
 * article editor (ArticleEditDialog): new, edit, copy, delete, price adjustment, variants, special
 * prices per customer group and the article list print.
 */
public class ArticleCategoryFrameTest {

    /**
     * The module under test, opened anew before each test.
     */
    private ArticleCategoryFrame frame;

    @Before
    public void openModule() throws Exception {
        frame = DialogSteps.open(ArticleCategoryFrame.class, "Artikel /\nLeistungen", "Artikel");
        // Row 0 is the root, all articles and services, as the subcategory dialog's title shows.
        edt(() -> frame.categoryTree.setSelectionRow(0));
    }

    @After
    public void nothingLeft() throws Exception {
        // Runs after each test: no dialog may still be open, and no exception may have escaped on
        // another thread.
        noDialog();
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void newSubcategoryReceivesMovedArticlesAndListsOnlyThem() throws Exception {
        // nanoTime keeps the name unique across runs, so the tree search below finds only this
        // category.
        String name = "Werkzeug " + System.nanoTime();
        Article moved = article("Hammer", "15.00", 1);
        Article kept = article("Zange", "9.00", 1);
        // A right click on the root row brings up the category popup menu.
        treeClick(0, MouseEvent.BUTTON3);
        menuItem("neue Unter-Kategorie");
        // Option 0 confirms, with the new name typed in as the input.
        answer(dialog("Neue Unterkategorie zu: alle Artikel / Leistungen"), 0, name);
        noDialog();
        // The new category's row is found by its label, or -1 if it isn't there.
        int row = edt(() -> {
            for (int r = 0; r < frame.categoryTree.getRowCount(); r++) {
                if (frame.categoryTree.getPathForRow(r).getLastPathComponent().toString().equals(name)) {
                    return r;
                }
            }
            return -1;
        });
        // Row 0 is the root, so the new subcategory must sit at a later row.
        assertTrue(row > 0);

        select(moved.id);
        // After Verschieben, the frame waits for a click on the target row in the tree.
        press(frame, "Verschieben");
        treeClick(row, MouseEvent.BUTTON1);
        answer(dialog("wirklich in die Kategorie " + name + " verschieben?"), 0, null);
        noDialog();
        int category = Article.findById(moved.id).categoryId;
        assertTrue(category > 0);
        // The article not moved keeps category 0, which means no category.
        assertEquals(0, Article.findById(kept.id).categoryId);
        edt(() -> frame.categoryTree.setSelectionRow(row));
        assertEquals("[" + moved.id + "]", edt(() -> frame.tableModel.getAllIds()).toString());
        // The assertions treat row 1 as the list of articles without a category: the kept one is
        // there, the moved one is not.
        edt(() -> frame.categoryTree.setSelectionRow(1));
        ArrayList<Integer> withoutCategory = edt(() -> frame.tableModel.getAllIds());
        assertTrue(withoutCategory.contains(kept.id) && !withoutCategory.contains(moved.id));
    }

    @Test
    public void filtersShowOnlyActiveArticlesAndThoseAtTheirWarningStock() throws Exception {
        Article low = article("Knapper Artikel", "1.00", 1);
        // Stock 2 is below the warning level 5, so this article counts as at its warning stock.
        low.stock = new BigDecimal(2);
        low.stockWarning = new BigDecimal(5);
        low.save();
        Article inactive = article("Alter Artikel", "1.00", 1);
        inactive.valid = false;
        inactive.save();
        // Reloaded because the articles were saved outside the frame.
        edt(() -> frame.reloadTable());
        ArrayList<Integer> active = edt(() -> frame.tableModel.getAllIds());
        assertTrue(active.contains(low.id) && !active.contains(inactive.id));
        // The active-only filter starts on, as the first assertion shows. This press turns it off,
        // so the inactive article appears.
        press(frame, "nur aktive Artikel / Leistungen anzeigen");
        assertTrue(edt(() -> frame.tableModel.getAllIds()).contains(inactive.id));
        press(frame, "nur Artikel zeigen, deren Bestand die Warnschwelle erreicht hat");
        ArrayList<Integer> warned = edt(() -> frame.tableModel.getAllIds());
        // Both toggles are pressed again to restore the starting filters before the assertions.
        press(frame, "nur Artikel zeigen, deren Bestand die Warnschwelle erreicht hat");
        press(frame, "nur aktive Artikel / Leistungen anzeigen");
        assertTrue(warned.contains(low.id) && !warned.contains(inactive.id));
        // Every listed article must have stock at or below its warning level.
        for (int id : warned) {
            Article a = Article.findById(id);
            assertTrue(a.stock.compareTo(a.stockWarning) <= 0);
        }
    }

    @Test
    public void groupArticleTakesItsPartsPriceAndSellingItBooksThePartsStock() throws Exception {
        Article part = article("Schraube", "0.60", 1);
        part.stock = new BigDecimal(10);
        part.save();
        Article set = article("Schraubenset", "0.00", 1);
        set.stock = new BigDecimal(0);
        set.save();
        openEditor(set.id);
        ArticleGroupPanel group = editorTab(ArticleGroupPanel.class);
        // Hinzufügen opens the article register. Typing the number and releasing Enter there leads
        // to the quantity question.
        press(group, "Hinzufügen");
        Dialog register = dialog("Artikel / Leistung auswählen");
        JTextField search = RunningProgram.find(register, JTextField.class).get(0);
        edt(() -> {
            search.setText(part.articleNumber);
            search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        answer(dialog("Menge"), 0, "3");
        // 3 × 0,60 = 1,80. The purchase value stays 0,00 because the part has no purchase price
        // set.
        assertEquals("1,80", edt(() -> ((javax.swing.JLabel) field(group, "grossValueLabel")).getText()));
        assertEquals("0,00", edt(() -> ((javax.swing.JLabel) field(group, "purchaseValueLabel")).getText()));
        javax.swing.JButton adoptGross = field(group, "adoptGrossButton");
        // The click is queued; the adopted gross amount then shows as the form's sales price.
        RunningProgram.later(() -> adoptGross.doClick());
        ArticleForm form = editorTab(ArticleForm.class);
        assertEquals("1,80", edt(() -> ((JTextField) field(form, "salesPriceField")).getText()));
        press(dialog("Artikel / Leistung bearbeiten"), "OK");
        noDialog();
        // compareTo ignores scale, so 1.8 and 1.80 both pass.
        assertEquals(0, new BigDecimal("1.80").compareTo(Article.findById(set.id).sellPrice));

        // two sets sold: the set's stock and its parts' stock (2 × 3) go down
        InvoiceItem sold = FakturaUi.position(document(1, set, "1"), set, "2");
        // Only this position of 2 is booked. The quantity-1 position created with the document is
        // not, as the set's drop from 0 to -2 shows.
        sold.updateStock(true);
        assertEquals(0, new BigDecimal(-2).compareTo(Article.findById(set.id).stock));
        // The part goes from 10 down by 6 to 4.
        assertEquals(0, new BigDecimal(4).compareTo(Article.findById(part.id).stock));
    }

    @Test
    public void selectedArticlesAreAddedToTheLabelCollection() throws Exception {
        Article a = article("Etikettenartikel", "3.00", 1);
        select(a.id);
        DialogSteps.menu(frame.getJMenuBar(), "zu Etiketten-Zusammenstellung hinzufügen");
        // 3 labels per article; the collection then keeps that count under the article's ID.
        answer(dialog("Wie viele Etiketten pro Artikel"), 0, "3");
        answer(dialog("1 Artikel wurden zur Etiketten-Zusammenstellung hinzugefügt."), 0, null);
        noDialog();
        // The label module's own object holds the counts in its labelCounts map, keyed by article
        // ID.
        Object labels = app.main.ModuleRegistry.getModuleObject(app.label.LabelManagerFrame.class);
        java.util.HashMap counts = field(labels, "labelCounts");
        assertEquals(3, counts.get(a.id));
    }

    @Test
    public void usageAndSalesTabsShowTheDocumentsOfTheArticle() throws Exception {
        Article a = article("Gefragter Artikel", "11.90", 1);
        Document invoice = document(1, a, "2");
        // A second document, of type 4, for the same article; the usage tab must list both.
        document(4, a, "1");
        openEditor(a.id);
        UsagePanel usage = editorTab(UsagePanel.class);
        assertEquals(2, edt(() -> usage.tableHelper.getRowCount()).intValue());
        SalesByMonthPanel sales = editorTab(SalesByMonthPanel.class);
        JXTable report = field(sales, "reportTable");
        // The first report row is the current month. Calendar months start at 0, hence the + 1.
        // setScale(2) prints the amount as 20.00 whatever scale the report holds.
        assertEquals("[" + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + ", "
                + (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + ", 20.00]", edt(() -> "["
                + report.getModel().getValueAt(0, 0) + ", " + report.getModel().getValueAt(0, 1) + ", "
                + ((BigDecimal) report.getModel().getValueAt(0, 2)).setScale(2) + "]"));

        // a double click on the invoice's row opens the invoice
        JXTable table = field(usage, "usageTable");
        // The invoice's row is found by its number in column 1, so the order of the two documents
        // doesn't matter.
        edt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                if (invoice.number.equals(String.valueOf(table.getValueAt(row, 1)))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
        // A released event with click count 2 is the double click the usage table reacts to. It is
        // queued because the invoice opens as a modal dialog.
        RunningProgram.later(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 2, false)));
        // Both dialogs are cancelled, invoice first, so nothing is saved.
        press(dialog("Rechnung " + invoice.number), "Abbrechen");
        press(dialog("Artikel / Leistung bearbeiten"), "Abbrechen");
        noDialog();
    }

    @Test
    public void newArticleIsFilledInTheEditorListedAndEditedAgain() throws Exception {
        // A unique article number lets the row be found by SQL after saving.
        String number = "N" + System.nanoTime();
        press(frame, "Neu");
        ArticleForm form = editorTab(ArticleForm.class);
        edt(() -> {
            text(form, "nameField", "Testschraube");
            // The number field wraps a text field, reached through getTextField.
            form.articleNumberField.getTextField().setText(number);
            // Prices are typed with a decimal comma, as the form expects; 2,38 is stored as 2.38.
            text(form, "salesPriceField", "2,38");
            text(form, "purchasePriceField", "1,00");
        });
        press(dialog("Artikel / Leistung bearbeiten"), "OK");
        noDialog();
        // The new article's ID is read from the database by its unique number.
        int id = ((Number) value("SELECT ID FROM R_ARTIKEL WHERE ARTIKELNR='" + number + "'")).intValue();
        assertTrue(edt(() -> frame.tableModel.getAllIds()).contains(id));
        Article stored = Article.findById(id);
        assertEquals("Testschraube", stored.name);
        assertEquals(0, new BigDecimal("2.38").compareTo(stored.sellPrice));
        assertEquals(0, new BigDecimal("1.00").compareTo(stored.purchasePrice));

        // Reopened by double click, to check that the editor loads what was saved and saves an
        // edit again.
        openEditor(id);
        ArticleForm again = editorTab(ArticleForm.class);
        assertEquals("Testschraube", edt(() -> ((JTextField) field(again, "nameField")).getText()));
        edt(() -> text(again, "nameField", "Testschraube M6"));
        press(dialog("Artikel / Leistung bearbeiten"), "OK");
        noDialog();
        assertEquals("Testschraube M6", Article.findById(id).name);
    }

    @Test
    public void copyTakesTheVariantsAlongWhenConfirmed() throws Exception {
        Article original = article("Kopierartikel", "10.00", 1);
        // Variant stocks 2 and 3 add up to the copy's stock of 5 checked below.
        variant(original, "rot", "2", "0");
        variant(original, "blau", "3", "1.00");
        select(original.id);
        press(frame, "Kopieren");
        // Answering yes copies the variants too; the copy's editor then opens, and OK stores it.
        answer(dialog("Sollen die Varianten auch kopiert werden?"), 0, null);
        press(dialog("Artikel / Leistung bearbeiten"), "OK");
        noDialog();
        // MAX(ID) takes the newest copy, since earlier runs leave copies under the same name.
        int copyId = ((Number) value("SELECT MAX(ID) FROM R_ARTIKEL WHERE BEZEICHNUNG='Kopierartikel (Kopie)'")).intValue();
        Article copy = Article.findById(copyId);
        assertEquals(0, new BigDecimal("10.00").compareTo(copy.sellPrice));
        assertEquals(0, new BigDecimal(5).compareTo(copy.stock));
        assertEquals(2, copy.getVariants().size());
        // Copying leaves the original's two variants in place.
        assertEquals(2, original.getVariants().size());
    }

    @Test
    public void deletingKeepsArticlesUsedInDocumentsAsInactive() throws Exception {
        Article used = article("Verkaufter Artikel", "5.00", 1);
        // An invoice position makes this article used, so it can only be set inactive.
        document(1, used, "1");
        Article unused = article("Ladenhüter", "5.00", 1);
        select(used.id, unused.id);
        press(frame, "Löschen");
        answer(dialog("2 Datensätze wirklich löschen?"), 0, null);
        // The dialog offers to set used articles inactive. With that choice, the used article is
        // kept and the unused one deleted.
        press(dialog("Mindestens ein ausgewählter Artikel"), "Artikel inaktiv setzen statt zu löschen");
        noDialog();
        assertFalse(Article.findById(used.id).valid);
        // findById returns null for the deleted article.
        assertNull(Article.findById(unused.id));
        assertFalse(edt(() -> frame.tableModel.getAllIds()).contains(unused.id));
    }

    @Test
    public void priceAdjustmentRaisesTheSelectedArticlesByPercent() throws Exception {
        Article first = article("Preis A", "10.00", 1);
        Article second = article("Preis B", "19.99", 1);
        select(first.id, second.id);
        DialogSteps.menu(frame.getJMenuBar(), "für selektierte Artikel");
        Dialog wizard = dialog("Preisanpassungs-Assistent");
        // The wizard's first text field takes the percentage.
        edt(() -> RunningProgram.find(wizard, JTextField.class).get(0).setText("10"));
        press(wizard, "Preise anpassen");
        noDialog();
        // 10 % on 10.00 gives 11.00; on 19.99 it gives 21.989, stored as 21.99.
        assertEquals(0, new BigDecimal("11.00").compareTo(Article.findById(first.id).sellPrice));
        assertEquals(0, new BigDecimal("21.99").compareTo(Article.findById(second.id).sellPrice));
        // The purchase price, never set, is still null after the adjustment.
        assertNull(Article.findById(first.id).purchasePrice);
    }

    @Test
    public void variantsAddedInTheEditorMakeUpTheStockAndThePrice() throws Exception {
        Article a = article("Variantenartikel", "20.00", 1);
        openEditor(a.id);
        VariantPanel variants = editorTab(VariantPanel.class);
        // Deviations are typed with a decimal comma and may be negative.
        addVariant(variants, "klein", "4", "-2,00");
        addVariant(variants, "groß", "6", "3,00");
        ArticleForm form = editorTab(ArticleForm.class);
        JTextField stock = field(form, "stockField");
        // The stock field shows 4 + 6 = 10 and is disabled, since its value comes from the
        // variants.
        assertEquals("10", edt(() -> stock.getText()));
        assertFalse(edt(() -> stock.isEnabled()));
        press(dialog("Artikel / Leistung bearbeiten"), "OK");
        noDialog();
        Article stored = Article.findById(a.id);
        assertEquals(0, new BigDecimal(10).compareTo(stored.stock));
        ArrayList<ArticleVariant> list = stored.getVariants();
        // The order of the variants isn't relied on; the large one is picked by name.
        ArticleVariant big = "groß".equals(list.get(0).name) ? list.get(0) : list.get(1);
        assertEquals("groß (+3,00)", big.toString());
        // Selling price 20.00 plus the deviation 3.00 gives 23.00.
        assertEquals(0, new BigDecimal("23.00").compareTo(stored.priceFor(big, false)));
    }

    @Test
    public void specialPriceOfACustomerGroupIsOfferedForThatCustomersPositions() throws Exception {
        // A fresh group per run, so its ID and table row are unique.
        int group = customerGroup("Stammkunden " + System.nanoTime());
        Contact customer = new Contact(2);
        customer.person = new Person();
        customer.person.lastName = "Sonderpreis";
        customer.save(true);
        // The customer joins the group the special price is tied to.
        ContactGroup.addMembership(customer.id, group);
        Article a = article("Sonderpreisartikel", "100.00", 1);

        openEditor(a.id);
        DiscountPanel discounts = editorTab(DiscountPanel.class);
        DiscountTablePanel articleTable = field(discounts, "articleGroups");
        DefaultTableModel model = (DefaultTableModel) RunningProgram.find(articleTable, JXTable.class).get(0).getModel();
        edt(() -> {
            for (int row = 0; row < model.getRowCount(); row++) {
                // Only this group's row gets the first price type and the value -10.
                if (((ComboItem) model.getValueAt(row, 0)).id == group) {
                    model.setValueAt(SpecialPrice.getTypes().get(0), row, 1);
                    model.setValueAt("-10", row, 2);
                }
            }
        });
        press(dialog("Artikel / Leistung bearbeiten"), "OK");
        noDialog();
        // Read back by article, 0 and group ID. setScale lets equals match -10 stored at any scale
        // against -10.00.
        assertEquals(new BigDecimal("-10.00"), SpecialPrice.findOne(a.id, 0, group).value.setScale(2));

        // A document of type 1 for this customer, saved before the position dialog opens on it.
        Document order = new Document(1, true, true);
        order.contactId = customer.id;
        order.save();
        PositionEditDialog position = new PositionEditDialog(order, new InvoiceItem());
        // Queued because the position dialog is modal.
        RunningProgram.later(() -> ConfirmDialog.showDialog(position));
        Dialog window = dialog("Position bearbeiten");
        press(window, "Artikel- /Leistungsverzeichnis");
        Dialog register = dialog("Artikel / Leistung auswählen für");
        JTextField search = RunningProgram.find(register, JTextField.class).get(0);
        edt(() -> {
            search.setText(a.articleNumber);
            search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        JList<SpecialPrice> groups = field(position, "customerGroupList");
        JTextField selling = field(position, "sellingPriceField");
        // Before a group is chosen, the selling price is the article's price.
        assertEquals("100,00", edt(() -> selling.getText()));
        // Exactly one group price is offered, since the customer belongs to this group alone.
        assertEquals(1, edt(() -> groups.getModel().getSize()).intValue());
        edt(() -> groups.setSelectedIndex(0));
        // Choosing the group applies -10 to 100,00, giving 90,00.
        assertEquals("90,00", edt(() -> selling.getText()));
        // Cancel discards the position.
        press(window, "Abbrechen");
        noDialog();
    }

    @Test
    public void articleListIsPrintedWithVariantsAndStockValue() throws Exception {
        Article a = article("Listenartikel", "30.00", 1);
        a.purchasePrice = new BigDecimal("12.50");
        a.stock = new BigDecimal(4);
        a.save();
        variant(a, "Listenvariante", "4", "5.00");
        Article b = article("Zweiter Listenartikel", "8.00", 2);
        b.purchasePrice = new BigDecimal("2.00");
        b.stock = new BigDecimal(3);
        b.save();
        select(a.id, b.id);
        JCommandButton print = null;
        // The Drucken button is found by its text among the frame's command buttons; the last
        // match is kept.
        for (JCommandButton button : RunningProgram.find(frame, JCommandButton.class)) {
            print = "Drucken".equals(button.getText()) ? button : print;
        }
        JCommandButton printButton = print;
        // Queued because a hint dialog comes up before printing.
        RunningProgram.later(() -> printButton.doActionClick());
        press(dialog("Hinweis zum Drucken"), "Weiter");
        noDialog();
        // printed returns the content written for the Liste Artikel output.
        String content = FakturaUi.printed("Liste Artikel");
        assertTrue(content, content.contains(">Listenartikel<") && content.contains(">Zweiter Listenartikel<"));
        // The variant's price is 30,00 plus its deviation of 5,00.
        assertTrue(content, content.contains(">Listenvariante<") && content.contains(">35,00<"));
        // stock value: 4 × 12,50 + 3 × 2,00
        assertTrue(content, content.contains(">50,00<") && content.contains(">56,00<"));
    }

    // ----- steps -----

    private <T> T editorTab(Class<T> type) throws Exception {
        // Returns the first component of the given type in the article editor; dialog waits until
        // that editor is open.
        return RunningProgram.find(dialog("Artikel / Leistung bearbeiten"), type).get(0);
    }

    private static void text(Object form, String name, String text) {
        // field throws checked exceptions, which the edt lambdas can't pass on, so they are
        // wrapped.
        try {
            ((JTextField) field(form, name)).setText(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Selects the articles' rows in the list (after reloading it). */
    private void select(int... ids) throws Exception {
        edt(() -> {
            // Reloaded first, so articles saved after the frame was filled are listed.
            frame.reloadTable();
            JXTable table = field(frame, "articleTable");
            ArrayList<Integer> rows = new ArrayList<Integer>();
            for (int id : ids) {
                // selectRowById selects one row at a time and fails when the article isn't listed.
                // The rows are therefore collected and selected together afterwards.
                assertTrue(frame.tableModel.selectRowById(id));
                rows.add(table.getSelectedRow());
            }
            table.clearSelection();
            for (int row : rows) {
                table.addRowSelectionInterval(row, row);
            }
            return null;
        });
    }

    /** A click of the mouse button on the tree row, as the tree's mouse listener gets it. */
    private void treeClick(int row, int button) throws Exception {
        RunningProgram.later(() -> {
            // The event is built at the row's middle and handed straight to the frame's handler; a
            // right-button click is flagged as a popup trigger.
            java.awt.Rectangle r = frame.categoryTree.getRowBounds(row);
            frame.categoryTreeMouseClicked(new MouseEvent(frame.categoryTree, MouseEvent.MOUSE_CLICKED, 0, 0,
                    r.x + 5, r.y + r.height / 2, 1, button == MouseEvent.BUTTON3, button));
        });
        // flush lets the click's effects, such as the popup menu, appear before the next step.
        DialogSteps.flush();
    }

    private void menuItem(String text) throws Exception {
        // The matching popup item is clicked through later, since it may open a dialog; a missing
        // item fails the test.
        for (java.awt.Component c : frame.categoryPopupMenu.getComponents()) {
            if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText())) {
                RunningProgram.later(() -> ((javax.swing.JMenuItem) c).doClick());
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Opens the article's editor by a double click on its row. */
    private void openEditor(int id) throws Exception {
        select(id);
        JXTable table = field(frame, "articleTable");
        // MOUSE_CLICKED with click count 2 opens the editor, and the wait then requires it to be
        // showing.
        RunningProgram.later(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false)));
        dialog("Artikel / Leistung bearbeiten");
    }

    private static void addVariant(VariantPanel panel, String name, String stock, String deviation) throws Exception {
        // Adds the variant through its edit dialog, filling its fields by their field names.
        press(panel, "Hinzufügen");
        Dialog d = dialog("Artikel-Variante bearbeiten");
        VariantEditDialog variant = RunningProgram.find(d, VariantEditDialog.class).get(0);
        edt(() -> {
            text(variant, "variantField", name);
            text(variant, "stockField", stock);
            text(variant, "priceDeviationField", deviation);
        });
        press(d, "OK");
    }

    private static void variant(Article a, String name, String stock, String deviation) {
        // Saved directly without the editor; the amounts are parsed with a decimal point.
        ArticleVariant v = new ArticleVariant();
        v.articleId = a.id;
        v.name = name;
        v.stock = new BigDecimal(stock);
        v.priceDeviation = new BigDecimal(deviation);
        v.save();
    }

    private static int customerGroup(String name) throws Exception {
        // The next ID is the highest plus one; COALESCE makes it 1 in an empty table.
        int id = ((Number) value("SELECT COALESCE(MAX(ID), 0) + 1 FROM KONTAKT_COMBOS")).intValue();
        PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                "INSERT INTO KONTAKT_COMBOS (ID, VAL, COMBONAME) VALUES (?, ?, 'Gruppe')");
        ps.setInt(1, id);
        ps.setString(2, name);
        ps.executeUpdate();
        ps.close();
        return id;
    }
}
