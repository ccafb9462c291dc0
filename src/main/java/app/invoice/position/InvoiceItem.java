package app.invoice.position;

import Control.Main;

import Control.database.DbQuery;
import Control.database.RecordWriter;

import Tools.QueryBuilder;
import Tools.fileutil.StringUtils;
import Tools.swing.AppHelper;

import shop.article.Article;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Eine einzelne Position eines Rechnungsdokuments
 */

public final class InvoiceItem {
	public int itemId; // interne Id
	public int documentId; // ID des Rechnungsdokuments
	public int articleId; // interne ID des Artikels
	public int variantId; // interne ID der Artikelvariante
	public int vehicleId;
	public int objectId;
	public int unitId; // interne ID der Einheit
	public int sortOrder;
	public BigDecimal vatRate = new BigDecimal(0); // Mehrwertsteuersatz
	public BigDecimal quantity = new BigDecimal(1); // Menge in Einheiten
	public BigDecimal nettoUnitPrice = new BigDecimal(0);// Preis Netto pro Einheit
	public BigDecimal bruttoUnitPrice = new BigDecimal(0);// Preis Brutto pro Einheit
	public BigDecimal nettoTotal = new BigDecimal(0); // Gesamtpreis Netto
	public BigDecimal bruttoTotal = new BigDecimal(0); // Gesamtpreis Brutto
	public BigDecimal weight = new BigDecimal(0); // Gewicht
	public String additionalText; // Zusatztext der Rechnungsposition
	public boolean oldPart = false;
	public BigDecimal listPriceNet = new BigDecimal(0);
	public BigDecimal listPriceBrutto = new BigDecimal(0);
	private Article article;

	public InvoiceItem() {
	}

	/**
	 * Caches the article after the first lookup and falls back to an empty Article when none is
	 * found, so this never returns null. The variant is set from the current variantId on every
	 * call.
	 */
	public Article getArticle() {
		if (article == null)
			article = Article.findById(this.articleId);
		if (article == null)
			article = new Article();
		article.setVariant(this.variantId);
		return article;
	}

	/**
	 * Schreibt die aktuellen Daten der Position in die Datenbank
	 * 
	 * @return Die Datenbank-Id der Position
	 */
	public int save() {
		// The id returned by execute replaces itemId, so later saves pass that id back to
		// RecordWriter.
		RecordWriter w = new RecordWriter(itemId, "R_POSITIONEN", "GEN_RECHNUNGSWESEN");
		w.setValue("ID_DOKUMENT", Integer.valueOf(documentId));
		w.setIntOrNull("ID_ARTIKEL", articleId, true);
		w.setIntOrNull("ID_KFZ", vehicleId, true);
		w.setIntOrNull("ID_OBJEKT", objectId, true);
		w.setIntOrNull("ID_VARIANTE", variantId, true);
		w.setValue("ID_EINHEIT", Integer.valueOf(unitId));
		w.setValue("MWST_SATZ", vatRate);
		w.setValue("BRUTTO_EINZEL", bruttoUnitPrice);
		w.setValue("BRUTTO_GESAMT", bruttoTotal);
		w.setValue("NETTO_EINZEL", nettoUnitPrice);
		w.setValue("NETTO_GESAMT", nettoTotal);
		w.setValue("MENGE", quantity);
		w.setValue("GEWICHT", weight);
		w.setValue("ZUSATZTEXT", additionalText);
		w.setValue("LISTENPREIS_NETTO", listPriceNet);
		w.setValue("LISTENPREIS_BRUTTO", listPriceBrutto);
		w.setValue("SORTIERUNG", Integer.valueOf(sortOrder));
		w.setBoolean("ALTTEIL", oldPart);

		itemId = w.execute();
		return itemId;
	}

	/**
	 * Runs on the secondary connection and maps every row, in result order, to a new item. Returns
	 * an empty list when no row matches. The article is not loaded here; getArticle loads it on
	 * first use.
	 */
	private static ArrayList queryItems(String sql) {
		DbQuery dq = Main.getSecondaryConnection();
		dq.executeQuery(sql);
		ArrayList ret = new ArrayList();
		while (dq.next()) {
			InvoiceItem record = new InvoiceItem();
			record.itemId = dq.getIntByName("ID");
			record.documentId = dq.getIntByName("ID_DOKUMENT");
			record.vehicleId = dq.getIntByName("ID_KFZ");
			record.objectId = dq.getIntByName("ID_OBJEKT");
			record.articleId = dq.getIntByName("ID_ARTIKEL");
			record.variantId = dq.getIntByName("ID_VARIANTE");
			record.unitId = dq.getIntByName("ID_EINHEIT");
			record.vatRate = dq.getBigDecimal("MWST_SATZ");
			record.bruttoUnitPrice = dq.getBigDecimal("BRUTTO_EINZEL");
			record.bruttoTotal = dq.getBigDecimal("BRUTTO_GESAMT");
			record.nettoUnitPrice = dq.getBigDecimal("NETTO_EINZEL");
			record.nettoTotal = dq.getBigDecimal("NETTO_GESAMT");
			record.quantity = dq.getBigDecimal("MENGE");
			record.weight = dq.getBigDecimal("GEWICHT");
			record.additionalText = dq.getString("ZUSATZTEXT");
			record.listPriceNet = dq.getBigDecimal("LISTENPREIS_NETTO");
			record.listPriceBrutto = dq.getBigDecimal("LISTENPREIS_BRUTTO");
			record.sortOrder = dq.getIntByName("SORTIERUNG");
			record.oldPart = dq.getBoolean("ALTTEIL");
			ret.add(record);
		}
		return ret;
	}

	/**
	 * Eine Position suchen
	 * 
	 * @param id ID der Position
	 * @return die Position oder null, wenn keine gefunden wurde
	 */
	public static InvoiceItem findById(int id) {
		// Ids of zero or less return null without querying.
		if (id <= 0)
			return null;
		// An empty result makes get(0) throw, which is caught and turned into null. Any other
		// failure of the query also yields null.
		try {
			return (InvoiceItem) queryItems("SELECT * FROM R_POSITIONEN WHERE ID=" + id).get(0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Alle Positionen einer Rechnung zu bestimmten Artikel suchen
	 * 
	 * @param articleId ID des Artikels
	 * @param orderId ID der Rechnung
	 */
	public static ArrayList loadByDocumentAndArticle(int articleId, int orderId) {
		QueryBuilder b = new QueryBuilder("R_POSITIONEN");
		b.addCondition("ID_DOKUMENT", "=", Integer.valueOf(orderId));
		b.addCondition("ID_ARTIKEL", "=", Integer.valueOf(articleId));
		return queryItems(b.buildSelect());
	}

	/**
	 * Alle Positionen eines Dokuments (Rechnung, Lieferschein) laden und sortiert zurückgeben: zuerst nach Fahrzeug
	 * (vehicleText) oder Objekt (objectText), dann nach Sortierung und ID
	 */
	public static ArrayList loadSortedByDocument(int docId, boolean vehicleText, boolean objectText) {
		// vehicleText wins when both flags are set. ID is the last sort key, so items with equal
		// SORTIERUNG always come back in the same order.
		String s;
		s = "SELECT * FROM R_POSITIONEN WHERE ID_DOKUMENT=" + docId;
		if (vehicleText) {
			s = s + " ORDER BY ID_KFZ, SORTIERUNG, ID ASC";
		} else if (objectText) {
			s = s + " ORDER BY ID_OBJEKT, SORTIERUNG, ID ASC";
		} else {
			s = s + " ORDER BY SORTIERUNG, ID ASC";
		}
		return InvoiceItem.queryItems(s);

	}

	/**
	 * Laden alle Invoiceitem zur DokumentId und Vehicle oder Object mit übergeben
	 */
	public static ArrayList loadByDocumentFiltered(int docId, int vehicleId, int objectId) {
		// A positive vehicleId takes precedence over objectId. When neither is positive, only
		// items tied to neither a vehicle nor an object are returned.
		String s = "SELECT * FROM R_POSITIONEN WHERE ID_DOKUMENT=" + docId;
		if (vehicleId > 0) {
			s += " AND ID_KFZ=" + vehicleId;
		} else if (objectId > 0) {
			s += " AND ID_OBJEKT=" + objectId;
		} else {
			s += " AND ID_OBJEKT IS NULL AND ID_KFZ IS NULL";
		}
		s += " ORDER BY SORTIERUNG";

		return InvoiceItem.queryItems(s);
	}

	/**
	 * Dem Artikel die Menge dieser Position am Lager abbuchen. Ist withdrawal false, wird mit der negierten Menge
	 * gebucht, also wieder zugebucht.
	 * 
	 * @param withdrawal Abbuchen
	 */
	public void updateStock(boolean withdrawal) {
		// Without a matching article nothing is booked. For withdrawal false with quantity 3,
		// reduceStock receives -3, which books the stock back.
		Article a = Article.findById(this.articleId);
		BigDecimal qty = quantity;
		if (a == null)
			return;
		if (!withdrawal) {
			qty = quantity.negate();
		}
		a.reduceStock(qty, variantId);
	}

	// Menge mit der Einheit über den Artikel formatieren
	public String formatQuantity() {
		return getArticle().formatPrice(quantity, unitId);
	}

	/**
	 * @return die Artikelnummer des Artikels dieser Position
	 */
	public String getArticleName() {
		Article article = getArticle();
		if (article == null) {
			return null;
		}
		return article.articleNumber;
	}

	/**
	 * Zusatztext der Rechnugsposition formatieren.
	 */
	public String formatText() {
		return getArticle().formatWith(additionalText);
	}

	public BigDecimal getMargin() {
		// Both prices are multiplied by the same quantity before the percent difference is taken,
		// and the result is negated.
		BigDecimal calculatePercentDiff = AppHelper.calculatePercentDiff(this.nettoUnitPrice.multiply(quantity), this.listPriceNet.multiply(quantity), false);
		BigDecimal negate = calculatePercentDiff.negate();
		return negate;
	}

	/**
	 * Stringausgabe als formatierten Text aus Artikel und Zusatztext
	 */
	@Override
	public String toString() {
		Article a = getArticle();
		StringUtils h1 = new StringUtils();
		if (a != null) {
			h1.appendPart(null, a.toString(), " ");
		}
		h1.appendPart(" - ", additionalText, null);
		return h1.toString();
	}

	/**
	 * Restlos die Rechnungsposition löschen
	 */
	public void delete() {
		// Deletes the row by itemId. This object keeps its field values, itemId included.
		AppHelper.deleteById("R_POSITIONEN", itemId);
	}
}
