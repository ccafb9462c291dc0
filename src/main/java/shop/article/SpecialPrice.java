/*
 * Stores price rules in R_ARTIKEL_SONDERPREISE, each tying a contact group to one article, to a
 * category or, with neither set, to all articles, with a type and a value that
 * Article.applySpecialPrice uses. findForArticle gathers the rules for a contact's groups that can
 * reach a given article, findOne fetches the rule of one exact scope, and save and delete maintain
 * rows. getTypes and getBasicTypes hand out cached combo lists of the type codes.
 */
package shop.article;

import Control.Main;
import Control.database.DbQuery;
import Control.database.RecordWriter;

import Tools.fileutil.NumberParser;
import Tools.QueryBuilder;
import Tools.swing.AppHelper;

import app.contacts3.ContactGroup;
import app.invoice.Settings;
import app.dbselect.LookupPanel;
import app.model.ComboItem;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class SpecialPrice
{
    // ***fields***
    public int        id;
    public int        articleId;
    public int        groupId;
    public int        categoryId;
    /**
     * 0 is a percentage change, 1 an amount added and 2 a fixed price, as listed by getTypes and
     * applied by Article.applySpecialPrice.
     */
    public int        type;
    public BigDecimal value;
    /**
     * Group name cached by toString on its first call, so later calls skip the lookup.
     */
    private String    label;
    // ***statics***
    private static ArrayList typeList;
    /**
     * Both type lists are built on first use and kept; each caller gets the same list instance, so
     * a change to a returned list shows up in later calls.
     */
    private static ArrayList basicTypeList;

    public static ArrayList getTypes() {
        if (typeList != null)
            return typeList;
        // Copies the basic list before adding the fixed price, so getBasicTypes keeps only its two
        // entries.
        typeList = new ArrayList(getBasicTypes());
        typeList.add(new ComboItem(2, "Feste Preisangabe"));
        return typeList;
    }

    public static ArrayList getBasicTypes() {
        if (basicTypeList != null)
            return basicTypeList;
        basicTypeList = new ArrayList();
        basicTypeList.add(new ComboItem(0, "Prozentuale Abweichung"));
        basicTypeList.add(new ComboItem(1, "Preisabweichnung"));
        return basicTypeList;
    }

    public static SpecialPrice findOne(int articleId, int catId, int groupId) {
        // All three ids must match exactly; an id of 0 or less matches NULL, as save() stores it
        // and findForArticle reads it. Only the first row counts, and any failure gives null.
        try {
            final var builder = new QueryBuilder("R_ARTIKEL_SONDERPREISE");
            if (articleId > 0)
                builder.addCondition("ID_ARTIKEL", "=", articleId);
            else
                builder.addClause("ID_ARTIKEL IS NULL", false);
            if (catId > 0)
                builder.addCondition("ID_KATEGORIE", "=", catId);
            else
                builder.addClause("ID_KATEGORIE IS NULL", false);
            // The group id is always compared with =, without the NULL rule used for article and
            // category.
            builder.addCondition("ID_GRUPPE", "=", groupId);
            ArrayList list = queryList(builder.buildSelect());
            return (SpecialPrice)list.get(0);
        }
        catch(Exception e) {
        }
        return null;
    }

    /**
     * Special prices of the given article for the groups of the given contact.
     */
    public static ArrayList findForArticle(int contactId, Article article) {
        // Returns null, not an empty list, for a missing article, ids of 0 or less and a contact
        // without groups.
        if (article == null || contactId <= 0 || article.id <= 0)
            return null;
        // resolve the contactgroups of the contact first:
        ArrayList list = ContactGroup.findByContact(contactId);
        if (list == null || list.isEmpty())
            return null;
        // get group-ids list:
        ArrayList groupIds = new ArrayList();
        for (ContactGroup group : (ArrayList<ContactGroup>)list) {
            groupIds.add(Integer.valueOf(group.id));
        }
        final var builder = new QueryBuilder("R_ARTIKEL_SONDERPREISE");
        builder.addInList("ID_GRUPPE", groupIds, false);
        // add all special prices related to the article:
        final var article2builder = new QueryBuilder();
        article2builder.addCondition("ID_ARTIKEL", "=", article.id);
        // add all special prices related to a category this article is member of:
        ArrayList selectedCategoryIds = new ArrayList();
        // Collects the ids of every category on the article's category path, so a rule set on a
        // parent category reaches this article too.
        ArrayList allCategoryIds = AppHelper.getCategoryPathList(article.categoryId);
        for (ComboItem cat : (ArrayList<ComboItem>)allCategoryIds) {
            selectedCategoryIds.add(cat.id);
        }
        article2builder.addInList("ID_KATEGORIE", selectedCategoryIds, false);
        // allow all global special prices (anything):
        article2builder.setOperator("OR");
        article2builder.addClause("ID_KATEGORIE IS NULL AND ID_ARTIKEL IS NULL", true);
        // The article, category and global alternatives go in as one nested clause beside the
        // group filter, so a row must match one of the contact's groups and one of the scopes.
        builder.addClause(article2builder.build(), true);
        // order results by ID_ARTIKEL DESC, then by ID_KATEGORIE DESC
        builder.setOrderBy("ID_ARTIKEL DESC, ID_KATEGORIE DESC");
        // query list of special prices:
        return queryList(builder.buildSelect());
    }

    /**
     * Stores the rule; an article or category id of 0 is written as NULL (global scope).
     */
    public final void save() {
        final var writer = new RecordWriter(id, "R_ARTIKEL_SONDERPREISE", "GEN_RECHNUNGSWESEN");
        writer.setIntOrNull("ID_ARTIKEL", articleId, true);
        writer.setIntOrNull("ID_KATEGORIE", categoryId, true);
        writer.setValue("ID_GRUPPE", groupId);
        writer.setValue("TYP", type);
        writer.setValue("WERT", value);
        id = writer.execute();
    }

    public final void delete() {
        AppHelper.deleteById("R_ARTIKEL_SONDERPREISE", id);
    }

    private static ArrayList queryList(String query) {
        DbQuery result = Main.getSecondaryConnection();
        result.executeQuery(query);
        SpecialPrice item;
        ArrayList list = new ArrayList();
        while (result.next()) {
            item = new SpecialPrice();
            item.value = result.getBigDecimal("WERT");
            item.id = result.getIntByName("ID");
            item.articleId = result.getIntByName("ID_ARTIKEL");
            item.groupId = result.getIntByName("ID_GRUPPE");
            item.type = result.getIntByName("TYP");
            item.categoryId = result.getIntByName("ID_KATEGORIE");
            list.add(item);
        }
        return list;
    }

    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        if (label == null)
            label = LookupPanel.getDisplayValue(
                            "KONTAKT_COMBOS", groupId, true,
                            "VAL");
        buffer.append(label);
        buffer.append(" (");
        // Only a category rule without an article shows its category path, and only a rule with
        // neither shows Global; an article rule gets no scope text.
        if (categoryId > 0 && articleId == 0)
            buffer.append("Kat. " + AppHelper.getCategoryPath(categoryId, false));
        else if (categoryId == 0 && articleId == 0)
            buffer.append("Global");
        buffer.append(" ");
        // Type 0 shows the value as a percentage with a + for positive values; every other type
        // shows it with two decimals and the currency.
        if (type == 0) {
            if (value.signum() == 1)
                buffer.append("+");
            buffer.append(NumberParser.formatDecimal(value, -1) + "%");
        }
        else
            buffer.append(NumberParser.formatDecimal(value, 2) + " " + Settings.getCurrency());
        return buffer.append(")").toString();
    }

    public final boolean isPercent() {
        return type == 0;
    }
}
