/*
 * Maps one row of R_DOKUMENTE onto public fields. The static finders build SQL and turn each
 * result row into an object through loadFromSql, and save writes every field back through
 * RecordWriter. recalculate reads position sums grouped by tax rate into TaxBuckets, putting the
 * shipping line first. It adds the tax of old-part positions to the gross, rounds, and applies
 * dunning fees and the discount to reach totalAmount. settle and resetPayment change the payment
 * fields. For an invoice (type 1) they cascade to the partial invoices (type 2) that point to it
 * through ID_BEZUG, and each partial invoice then rewrites the referenced document's paid amount
 * as the sum over its siblings. The remaining methods look up the contact, the text blocks and the
 * status view to produce the printed labels and texts.
 */
package app.invoice.position;

import Control.Main;
import Control.database.DbQuery;
import Control.database.RecordWriter;

import Tools.appointment.Appointment;
import Tools.swing.AppHelper;
import Tools.fileutil.NumberParser;
import Tools.fileutil.StringUtils;
import Tools.messages.Dialogs;

import app.contacts3.Contact;
import app.contacts3.Person;
import app.contacts.ContactHelper;
import app.invoice.Settings;

import app.main.MainFrame;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Type codes as mapped by typeLabelOf: 1 invoice, 2 partial invoice, 3 delivery note, 4 quote, 5
 * order, 6 credit note; several methods branch on 1 and 2.
 */
public final class Document  {

  public int contactId;
  public int personId;
  public int addressId;
  public int contactDeliveryId;
  public int personDeliveryId;
  public int addressDeliveryId;
  public int shippingId;
  public int editorId;
  public String initials;
  public int paymentTypeId;
  public int text1Id;
  public int text2Id;
  public String customText;
  public int referenceId;
  public boolean cancelled;
  public int documentId;
  public int type;
  public String number;
  public String trackingNumber;
  public Calendar date;
  public Calendar serviceFrom;
  public Calendar serviceTo;
  public Calendar dueDate;
  public Calendar discountDate;
  public Calendar shippingDate;
  public Calendar mailedDate;
  public Calendar printedDate;
  /**
   * Stays null until isBusiness finds the contact, then holds its withoutVat value; when the
   * contact is missing it stays null and the lookup repeats on the next call.
   */
  private Boolean cachedCompanyFlag = null;
  public BigDecimal sumGross = new BigDecimal(0);
  public BigDecimal sumNet = new BigDecimal(0);
  public BigDecimal weight;
  public BigDecimal shippingGross = new BigDecimal(0);
  public BigDecimal shippingNet = new BigDecimal(0);
  public BigDecimal shippingTaxRate = new BigDecimal(0);
  /**
   * Not read from the database; only recalculate sets it, so getDiscountAmount returns null on a
   * freshly loaded document.
   */
  private BigDecimal discountAmount;
  public BigDecimal discountPercent;
  /**
   * Loaded from SUMME_BRUTTO_SKONTO; after recalculate it equals sumGross when there is no
   * positive discount percent, otherwise discounted gross plus dunning fee.
   */
  private BigDecimal sumGrossAfterDiscount;
  public boolean discountUsed = false;
  public BigDecimal dunningFee = new BigDecimal(0);
  /**
   * Only recalculate assigns this, so getTotalWithFees returns null until then.
   */
  private BigDecimal totalWithFees;
  public BigDecimal totalAmount = new BigDecimal(0);
  public BigDecimal paidAmount = new BigDecimal(0);
  public Calendar paidDate;
  public BigDecimal laborNet;
  public BigDecimal laborGross;
  public BigDecimal laborTax;
  /**
   * Built by calculateTaxes (all positions plus shipping) and calculateOldPartTaxes (old parts
   * scaled to a tenth); the getters build them lazily when still null.
   */
  private TaxBuckets taxBuckets;
  private TaxBuckets oldTaxBuckets;
  private BigDecimal taxDifference;

  // Konstruktor für Neue Dokumente
  public Document(int type, boolean add) {
    // Delegates with autonumbering enabled.
    this(type, add, true);
  }

  /**
   * loadFromSql passes add=false so loaded rows keep their stored date, text blocks and number;
   * with add=true the date is now, text blocks come from Settings for the type and, if
   * autonumbering, the number comes from AutoNumberer using the type's prefix.
   */
  public Document(int type, boolean add, boolean autonumbering) {
    this.type = type;
    if(add) {
      this.date = Calendar.getInstance();
      text1Id = Settings.getTextBlockId(type, 1);
      text2Id = Settings.getTextBlockId(type, 2);
      if(autonumbering) {
        number = Tools.dialog.AutoNumberer.nextNumber(Tools.dialog.AutoNumberer.getNumberPrefix(this.type), true);
      }
    }

  }

  public String toString() {
    // getTypeLabel may query the status view and the reminder count, so building this string hits
    // the database.
    return StringUtils.joinOrFallback(
            StringUtils.joinOrFallback(getTypeLabel(), " ", number, null),
            " / ",
            getContactName(),
            null);
  }

  public boolean isOrder() {
    // Runs a status query on every call; status 5 comes from R_DOKUMENTE_STATUS_VIEW, not from a
    // field.
    return getStatus() == 5;
  }

  /**
   * Create a document object from a row of the database
   * @param id Id of the database row in the R_DOKUMENTE table.
   * @return Document object or null.
   */
  public static Document findById(int id) {

    // Ids of zero or below return null without any query.
    if (id <= 0) {
      return null;
    }
    ArrayList<Document> liste;

    liste = loadFromSql("SELECT * FROM R_DOKUMENTE WHERE ID=" + id);
    if (liste == null) {
      return null;
    } else if (liste.size() > 0) {
      // Only the first row is used.
      return (Document) liste.get(0);
    } else {
      // nicht gefunden
      return null;
    }
  }

  /**
   * Ein Dokument des Typs type anhand seiner Nummer finden.
   * 
   * @param nr
   *          Dokumentnummer
   * @return Das gefundene Dokument, oder null, wenn die Nummer für den Typ
   *         unbekannt ist.
   */
  public static Document findByNumber(String nr, int type) {
    Tools.QueryBuilder q;

    q = new Tools.QueryBuilder("R_DOKUMENTE");
    // Number and type together select the row, so the same number may exist under different types;
    // the first match wins.
    q.addCondition("NR", "=", nr);
    q.addCondition("TYP", "=", type);

    ArrayList<Document> liste;

    liste = loadFromSql(q.buildSelect());
    if (liste == null) {
      return null;
    } else if (liste.size() > 0) {
      return (Document) liste.get(0);
    } else {
      // nicht gefunden
      return null;
    }
  }

  /**
   * Given a list of document IDs, return a list of Document objects.
   * @param ids a list of document IDs.
   * @return list of Document objects.
   */
  public static ArrayList<Document> findByIds(ArrayList<Integer> ids) {
    Tools.QueryBuilder q;

    q = new Tools.QueryBuilder("R_DOKUMENTE");
    // Ids without a row are simply absent from the result.
    q.addInList("ID", ids, false);
    return loadFromSql(q.buildSelect());
  }

  /**
   * Turns each non-cancelled document of the contact into an Appointment that begins on the
   * document date, is categorised by type label and keeps the document in tag.
   */
  public static ArrayList<Appointment> listForContact(int contactId) {
    String sql;

    sql = "SELECT * FROM R_DOKUMENTE WHERE ID_KONTAKT=" + contactId;
    ArrayList<Appointment> appointments = new ArrayList<>();
    for (Document r : loadFromSql(sql)) {
      if (!r.cancelled) {
        Appointment a = new Appointment();
        a.begin = r.date;
        a.category = r.getTypeLabel();
        StringBuilder text = new StringBuilder();
        text.append(r.getTypeLabel() + " " + r.number + "\n");
        text.append("Summe: " + NumberParser.formatDecimal(r.totalAmount));
        // Only invoices get the paid marker, e.g. total 100 and paid 100 gives "(bezahlt)", paid
        // 60 does not.
        if (r.type == 1 && r.isPaid()) {
          text.append(" (bezahlt)");
        }
        a.tag = r;
        a.text = text.toString();
        appointments.add(a);
      }
    }
    return appointments;
  }

  /**
   * Finde Abschlagsrechnungen, die eine Rechnung referenzieren.
   * @param referenceId ID der Referenzrechnung
   * @return List of Document objects.
   */
  private static ArrayList<Document> findPartialInvoices(int referenceId) {
    String sql;

    // Partial invoices are the type 2 rows whose ID_BEZUG names the invoice.
    sql = "SELECT * FROM R_DOKUMENTE WHERE TYP=2 AND ID_BEZUG=" + referenceId;
    return loadFromSql(sql);
  }

  /**
   * Load documents from a SQL query on the R_DOKUMENTE table.
   * @param sql SQL query string.
   * @return list of Document objects.
   */
  private static ArrayList<Document> loadFromSql(String sql) {

    // Every query in this class goes through the secondary connection.
    DbQuery query = Main.getSecondaryConnection();
    query.setSql(sql);
    query.execSql();

    Document dok;
    ArrayList<Document> liste = new ArrayList<Document>();

    while (query.next()) {
      // add=false keeps the constructor from assigning a date, text blocks or a new number before
      // the columns overwrite them.
      dok = new Document(query.getIntByName("typ"), false);
      dok.documentId = query.getIntByName("ID");
      dok.contactId = query.getIntByName("ID_KONTAKT");
      dok.personId = query.getIntByName("ID_PERSON");
      dok.addressId = query.getIntByName("ID_ADRESSE");
      dok.contactDeliveryId = query.getIntByName("ID_KONTAKT_LIEFER");
      dok.personDeliveryId = query.getIntByName("ID_PERSON_LIEFER");
      dok.addressDeliveryId = query.getIntByName("ID_ADRESSE_LIEFER");
      dok.editorId = query.getIntByName("ID_BEARBEITER");
      dok.shippingId = query.getIntByName("ID_VERSAND");
      dok.paymentTypeId = query.getIntByName("ID_ZAHLUNGSART");
      dok.text1Id = query.getIntByName("ID_TEXT1");
      dok.text2Id = query.getIntByName("ID_TEXT2");
      dok.customText = query.getString("CUSTOM_TEXT");
      dok.referenceId = query.getIntByName("ID_BEZUG");
      dok.initials = query.getString("ZEICHEN");
      dok.cancelled = query.getBoolean("STORNIERT");
      // discountAmount and totalWithFees have no column and are not set here.
      dok.dunningFee = query.getBigDecimal("MAHNGEBUEHR");
      dok.date = query.getDate("DATUM");
      dok.shippingDate = query.getDate("VERSAND_DATUM");
      dok.discountDate = query.getDate("SKONTO_DATUM");
      dok.serviceFrom = query.getDate("LEISTUNG_VON");
      dok.serviceTo = query.getDate("LEISTUNG_BIS");
      dok.dueDate = query.getDate("ZAHLUNGSZIEL");
      dok.printedDate = query.getTimestampCalendar("GEDRUCKT");
      dok.mailedDate = query.getTimestampCalendar("MAILVERSAND");
      dok.paidDate = query.getDate("DATUM_GEZAHLT");
      dok.number = query.getString("NR");
      dok.trackingNumber = query.getString("TRACKINGNR");
      dok.sumGross = query.getBigDecimal("SUMME_BRUTTO");
      dok.sumNet = query.getBigDecimal("SUMME_NETTO");
      dok.weight = query.getBigDecimal("GEWICHT");
      dok.shippingGross = query.getBigDecimal("VERSAND_BRUTTO");
      dok.shippingNet = query.getBigDecimal("VERSAND_NETTO");
      dok.shippingTaxRate = query.getBigDecimal("VERSAND_MWST_SATZ");
      dok.sumGrossAfterDiscount = query.getBigDecimal("SUMME_BRUTTO_SKONTO");
      dok.discountPercent = query.getBigDecimal("SKONTO_PROZENT");
      dok.paidAmount = query.getBigDecimal("BETRAG_GEZAHLT");
      dok.discountUsed = query.getBoolean("SKONTO_GENUTZT");
      dok.totalAmount = query.getBigDecimal("ENDBETRAG");

      liste.add(dok);
    }

    return liste;
  }

  /**
   * Save a document object to the database.
   * @return the ID of the saved document
   */
  public int save() {
    // The writer gets the current documentId; the id returned by execute replaces it, so later
    // saves target the same row.
    RecordWriter r = new RecordWriter(documentId, "R_DOKUMENTE", "GEN_RECHNUNGSWESEN");

    // -1 is turned into 0 before writing, so both values reach setIntOrNull the same way.
    if (editorId == -1)
      editorId = 0;

    r.setValue("TYP", type);
    r.setIntOrNull("ID_KONTAKT", contactId, true);
    r.setIntOrNull("ID_PERSON", personId, true);
    r.setIntOrNull("ID_ADRESSE", addressId, true);
    r.setIntOrNull("ID_KONTAKT_LIEFER", contactDeliveryId, true);
    r.setIntOrNull("ID_PERSON_LIEFER", personDeliveryId, true);
    r.setIntOrNull("ID_ADRESSE_LIEFER", addressDeliveryId, true);
    r.setIntOrNull("ID_VERSAND", shippingId, true);
    r.setIntOrNull("ID_BEARBEITER", editorId, true);
    // Written with setValue, not setIntOrNull like the other id columns.
    r.setValue("ID_ZAHLUNGSART", paymentTypeId);
    r.setIntOrNull("ID_TEXT1", text1Id, true);
    r.setIntOrNull("ID_TEXT2", text2Id, true);
    r.setValue("CUSTOM_TEXT", customText);
    r.setValue("ZEICHEN", initials);
    r.setIntOrNull("ID_BEZUG", referenceId, true);
    r.setValue("DATUM", date);
    r.setValue("LEISTUNG_VON", serviceFrom);
    r.setValue("LEISTUNG_BIS", serviceTo);
    r.setValue("VERSAND_DATUM", shippingDate);
    r.setDecimal("SKONTO_PROZENT", discountPercent, false);
    r.setValue("SKONTO_DATUM", discountDate);
    r.setValue("ZAHLUNGSZIEL", dueDate);
    r.setDateOrNull("MAILVERSAND", mailedDate, true);
    r.setDateOrNull("GEDRUCKT", printedDate, true);
    r.setValue("DATUM_GEZAHLT", paidDate);
    r.setBoolean("STORNIERT", cancelled);
    r.setValue("MAHNGEBUEHR", dunningFee);
    r.setValue("NR", number);
    r.setValue("TRACKINGNR", trackingNumber);
    r.setDecimal("GEWICHT", weight, false);
    r.setDecimal("SUMME_NETTO", sumNet, false);
    r.setDecimal("SUMME_BRUTTO", sumGross, false);
    r.setDecimal("SUMME_BRUTTO_SKONTO", sumGrossAfterDiscount, false);
    r.setDecimal("VERSAND_NETTO", shippingNet, false);
    r.setDecimal("VERSAND_MWST_SATZ", shippingTaxRate, false);
    r.setDecimal("VERSAND_BRUTTO", shippingGross, false);
    r.setBoolean("SKONTO_GENUTZT", discountUsed);
    r.setValue("ENDBETRAG", totalAmount);
    r.setDecimal("BETRAG_GEZAHLT", paidAmount, false);

    documentId = r.execute();

    return documentId;
  }

  public BigDecimal getTotalWithFees() {
    return totalWithFees;
  }

  /**
   * Uses the current fields without recalculating.
   */
  public BigDecimal getNetTotalWithFees() {
    return sumNet.add(dunningFee);
  }

  /**
   * Overwrites the dunningFee field with the summed fees from ResultSelectorPanel, the same value
   * recalculate uses.
   */
  public BigDecimal loadDunningFee() {
    dunningFee = ResultSelectorPanel.sumDunningFees(documentId);
    return dunningFee;
  }

  /**
   * Berechnet Nettobetrag und MwSt. der Arbeitskosten dieses Dokuments.
   * @return immer false
   */
  public boolean loadLaborAmounts() {
    DbQuery query;

    query = Main.getSecondaryConnection();
    query.executeQuery("SELECT MWST_SATZ, SUM(NETTO_GESAMT) AS SUMME_N, SUM(BRUTTO_GESAMT) AS SUMME_B FROM R_POSITIONEN_VIEW WHERE ID_DOKUMENT="
            + documentId + " AND LOHNANTEIL=1 GROUP BY MWST_SATZ");
    TaxBuckets buckets = new TaxBuckets(this);

    TaxLine line;
    while (query.next()) {
      line = new TaxLine(this);
      line.net = query.getBigDecimal("SUMME_N");
      line.gross = query.getBigDecimal("SUMME_B");
      line.taxRate = query.getBigDecimal("MWST_SATZ");
      buckets.add(line);
    }
    line = buckets.getTotal();
    laborNet = line.net;
    laborGross = line.gross;
    laborTax = line.tax;
    return false;
  }

  /**
   * Reads positions with ALTTEIL=1 per rate and puts only a tenth of net and gross into fresh
   * buckets, e.g. an old part netting 200 contributes 20; returns false in every case.
   */
  private boolean calculateOldPartTaxes() {
    DbQuery query;

    query = Main.getSecondaryConnection();
    query.executeQuery("SELECT MWST_SATZ, SUM(NETTO_GESAMT) AS SUMME_N, SUM(BRUTTO_GESAMT) AS SUMME_B FROM R_POSITIONEN_VIEW WHERE ID_DOKUMENT="
            + documentId + " AND ALTTEIL=1 GROUP BY MWST_SATZ");
    oldTaxBuckets = new TaxBuckets(this);
    TaxLine line;
    while (query.next()) {
      line = new TaxLine(this);
      line.net = query.getBigDecimal("SUMME_N").multiply(new BigDecimal(0.1));
      line.gross = query.getBigDecimal("SUMME_B").multiply(new BigDecimal(0.1));
      line.taxRate = query.getBigDecimal("MWST_SATZ");
      oldTaxBuckets.add(line);
    }
    return false;
  }

  /**
   * Rechnung neu berechnen.
   */
  public void recalculate() {
    // Partial invoices keep their stored sums, weight, discount and total.
    if (type == 2) {
      // Abschlagsrechnungen werden nicht neu berechnet.
      return;
    }

    // Both bucket sets are rebuilt on each call; taxBuckets must exist before its total is read
    // below.
    calculateTaxes();
    calculateOldPartTaxes();

    // This total includes the shipping line added by calculateTaxes.
    TaxLine line = taxBuckets.getTotal();
    sumNet = line.net;
    sumGross = line.gross;

    // Altteile werden extra berechnet; deren Steueranteil wird zur
    // Bruttosumme aller anderen Positionen dazuaddiert:
    TaxLine oldLine = oldTaxBuckets.getTotal();
    // The old parts' tax goes into gross only, so getTaxAmount (gross minus net) includes it.
    if (oldLine != null) {
      sumGross = sumGross.add(oldLine.tax);
    }

    // TODO Sind die Runde-Schritte notwendig / erwünscht?
    // Möglicherweise summieren sich sonst Rundungsfehler
    sumNet = sumNet.setScale(2, BigDecimal.ROUND_HALF_UP);
    sumGross = sumGross.setScale(2, BigDecimal.ROUND_HALF_UP);
    // Fees are refreshed before the discount and totals that add them.
    dunningFee = ResultSelectorPanel.sumDunningFees(documentId);

    DbQuery query;

    query = Main.getSecondaryConnection();
    // With no positions no row is returned and weight keeps its previous value.
    query.executeQuery("SELECT SUM(GEWICHT) AS GEWICHT FROM R_POSITIONEN WHERE ID_DOKUMENT=" + documentId
            + " GROUP BY ID_DOKUMENT");
    if (query.next()) {
      weight = query.getBigDecimal("GEWICHT");
    }

    // Example: sumGross 119.00, percent 2, fee 5.00 gives 119.00 × 2 = 238.00, shifted two places
    // = 2.38, then 116.62 + 5.00 = 121.62 after discount and 124.00 with fees.
    discountAmount = new BigDecimal(0);
    sumGrossAfterDiscount = sumGross;
    if ((discountPercent != null) && (discountPercent.signum() == 1)) {
      // Skonto NICHT abziehen von evtl. Mahngebühren!!
      discountAmount = sumGross.multiply(discountPercent).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP);
      sumGrossAfterDiscount = sumGross.subtract(discountAmount);
      sumGrossAfterDiscount = sumGrossAfterDiscount.add(dunningFee);
    }
    totalWithFees = sumGross.add(dunningFee);
    // discountUsed, set by settle, decides which of the two totals is charged.
    if (discountUsed) {
      totalAmount = sumGrossAfterDiscount;
    } else {
      totalAmount = totalWithFees;
    }

    totalAmount = totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
  }

  private void calculateTaxes() {
    DbQuery query;

    // TaxBuckets recomputes tax for every bucket from net or gross when lines or totals are read.
    taxDifference = shippingGross.subtract(shippingNet);

    query = Main.getSecondaryConnection();
    query.executeQuery("SELECT MWST_SATZ, SUM(NETTO_GESAMT) AS SUMME_N, SUM(BRUTTO_GESAMT) AS SUMME_B FROM R_POSITIONEN WHERE ID_DOKUMENT="
            + documentId + " GROUP BY MWST_SATZ");

    taxBuckets = new TaxBuckets(this);

    // The shipping line goes in first and merges with positions that share an equal rate key. A
    // shipping line with zero gross and zero net is dropped by add().
    TaxLine line = new TaxLine(this);
    line.taxRate = shippingTaxRate;
    line.gross = shippingGross;
    line.net = shippingNet;
    line.tax = taxDifference;
    taxBuckets.add(line);

    // Rates are HashMap keys compared with BigDecimal.equals, so 19.0 and 19.00 land in separate
    // buckets.
    while (query.next()) {
      line = new TaxLine(this);
      line.taxRate = query.getBigDecimal("MWST_SATZ");
      line.net = query.getBigDecimal("SUMME_N");
      line.gross = query.getBigDecimal("SUMME_B");
      taxBuckets.add(line);
    }
  }

  /**
   * Builds the buckets only when none exist, so the lines reflect the last recalculate; the list
   * is a new ArrayList in HashMap order.
   */
  public ArrayList getTaxLines() {
    if (taxBuckets == null) {
      calculateTaxes();
    }
    return taxBuckets.getLines();
  }

  /**
   * Same lazy build for the old-part buckets.
   */
  public ArrayList getOldTaxLines() {
    if (oldTaxBuckets == null) {
      calculateOldPartTaxes();
    }
    return oldTaxBuckets.getLines();
  }

  /**
   * Derived from the current sums; it is only up to date after recalculate.
   */
  public BigDecimal getTaxAmount() {
    return sumGross.subtract(sumNet);
  }

  /**
   * Prüfe, ob dieses Dokument bezahlt ist. Teilzahlungen werden berücksichtigt.
   * @return true, wenn bezahlt.
   */
  public boolean isPaid() {
    // Open only while the total exceeds the paid amount: total 100 with paid 60 is unpaid, paid
    // 100 or 120 is paid.
    if (totalAmount.compareTo(paidAmount) == 1) {
      // Offener Betrag
      return false;
    } else {
      // Überzahlung oder nichts offen
      return true;
    }
  }

  /**
   * Verbucht die Zahlung dieser Rechnung.
   * Wenn Skonto angegeben ist, wird nach der Nutzung gefragt,
   * Endbetrag und Skonto werden entsprechend neu berechnet.
   */
  public void settle() {
    // With a positive discount it recalculates to show current totals, asks whether the discount
    // was taken, and recalculates again so totalAmount follows the answer.
    if (discountPercent != null && discountPercent.signum() == 1) {
      recalculate();
      String question = "Rechnungsbetrag: "
              + NumberParser.formatDecimal(totalWithFees, 2)
              + "\nabzüglich Skonto: "
              + NumberParser.formatDecimal(sumGrossAfterDiscount, 2)
              + "\n\nWurde Skonto in Anspruch genommen?";
      MainFrame.getInstance();
      discountUsed = Dialogs.confirm(question);
      recalculate();  // endbetrag anpassen
    }
    ArrayList<Document> abschlaege;

    // Each partial invoice settles and saves first and, through updateReferencedPaid, rewrites
    // this invoice's BETRAG_GEZAHLT; the save below then writes this object's paidAmount over it.
    if (type == 1) {
      abschlaege = findPartialInvoices(documentId);
      if (abschlaege != null) {
        for (Document abschlagsRechnung : abschlaege) {
          abschlagsRechnung.settle();
        }
      }
    }

    // Without a positive discount, totalAmount is the stored value, not recalculated.
    paidAmount = totalAmount;
    paidDate = Calendar.getInstance();
    save();
    if(type == 2) {
      updateReferencedPaid();
    }
  }

  public BigDecimal getOpenAmount() {
    // Only invoices have an open amount; other types or missing amounts give null. Example: 150 −
    // 100 = 50; an overpayment gives a negative value.
    if (type != 1) {
      return null;
    }
    if ((totalAmount == null) || (paidAmount == null)) {
      return null;
    } else {
      return totalAmount.subtract(paidAmount);
    }
  }

  /**
   * Die Summe der Beträge aller Abschlagsrechnungen zu dieser Rechnung.
   * @return die Summe der ENDBETRAG-Spalte aller Abschlagsrechnungen
   */
  public BigDecimal getPartialInvoiceTotal() {
    DbQuery query;

    query = Main.getSecondaryConnection();
    query.executeQuery("SELECT SUM(ENDBETRAG) AS SUMME FROM R_DOKUMENTE WHERE TYP=2 AND ID_BEZUG=" + documentId);
    BigDecimal amount;

    // SUM yields one row; with no partial invoices the sum is null and zero is returned.
    while (query.next()) {
      amount = query.getBigDecimal("SUMME");
      if (amount != null) {
        return amount;
      }
    }
    return new BigDecimal(0);
  }

  /**
   * Berechne den noch offenen Rechnungsbetrag, indem alle Abschlagsrechnungen
   * vom Endbetrag abgezogen werden.
   * @return Endbetrag abzüglich Abschlagsrechnungen.
   */
  public BigDecimal getRemainingAmount() {
    // Example: total 1000 with partial invoices of 300 gives 700.
    BigDecimal partials = getPartialInvoiceTotal();
    return totalAmount.subtract(partials);
  }

  /**
   * Aktualisiert das Feld für die Summe aller Zahlungen für Abschlagsrechnungen
   * des referenzierten Dokuments.
   */
  public void updateReferencedPaid() {
    // Only partial invoices update a referenced document, and only if it can be loaded.
    if (type != 2) {
      return;
    }
    Document referenz;

    referenz = findById(referenceId);
    if(referenz == null) {
      return;
    }
    DbQuery query;

    query = Main.getSecondaryConnection();
    // Sums BETRAG_GEZAHLT over all partial invoices of the same reference, including this one's
    // saved value, e.g. 300 and 200 give 500.
    query.executeQuery("SELECT SUM(BETRAG_GEZAHLT) AS GEZAHLT FROM R_DOKUMENTE WHERE ID_BEZUG=" + referenceId
            + " AND TYP=2");
    BigDecimal received;
    received = new BigDecimal(0);
    if (query.next()) {
      BigDecimal r = query.getBigDecimal("GEZAHLT");
      if(r!=null) {
        received = r;
      }
    }
    // The reloaded referenced row is saved whole, so its other columns are written back with their
    // loaded values.
    referenz.paidAmount = received;
    referenz.save();
  }

  /**
   * Setze die Zahlung für dieses Dokument wieder zurück. Alle Zahlungswerte
   * werden gelöscht und dann das Dokument gespeichert.
   */
  public void resetPayment() {
    // Payment is cleared first so recalculate yields the total without discount before saving.
    paidAmount = new BigDecimal(0);
    paidDate = null;
    discountUsed = false;
    recalculate();
    save();
    if (type == 2) {
      updateReferencedPaid();
      return;
    }
    ArrayList<Document> abschlaege;
    // Each partial invoice's reset again rewrites this invoice's paid amount from the partial sums
    // after the save above.
    if (type == 1) {
      abschlaege = findPartialInvoices(documentId);
      if (abschlaege != null) {
        for (Document abschlagsRechnung : abschlaege) {
          abschlagsRechnung.resetPayment();
        }
      }
    }
  }

  /**
   * Look up the Contact for this document and return an address text. This how
   * the Contact appears on the document's letter.
   */
  public String getAddressText() {
    Contact contact;
    
    contact = ContactHelper.getContactById(contactId);
    if (contact == null) {
      return null;
    } else {
      // A personId of 0 is passed on as -1.
      int vnr = personId;
      if (vnr == 0) {
        vnr = -1;
      }
      return contact.getLetterText(vnr, addressId);
    }
  }

  /**
   * Look up the Contact record and return a name.
   */
  public String getContactName() {

    Contact contact;


    contact = ContactHelper.getContactById(contactId);
    if (contact != null) {
      return contact.describeName(false, false);
    } else {
      return null;
    }
  }
  
  /**
   * Kundennummer bzw. Firmenkundennummer laden.
   * @return Firmenkundennummer
   */
  public String getCompanyName() {

    Contact myContact;

    myContact = ContactHelper.getContactById(contactId);
    if (myContact == null) {
      // Returns the contact's number field, or an empty string when no contact is found.
      return new String();
    } else {
      return myContact.number;
    }
  }

  /**
   *  The string is empty if no dates are given.
   */
  public String getServicePeriod() {
    // From only gives that date; to only gives " - " followed by that date; neither gives an empty
    // string.
    StringBuilder builder = new StringBuilder();

    // Service-from date
    if (serviceFrom != null) {
      builder.append(AppHelper.formatDate(serviceFrom));
    }

    // Service-to date
    if (serviceTo != null) {
      builder.append(" - ").append(AppHelper.formatDate(serviceTo));
    }

    return builder.toString();
  }

  /**
   * Look up the Contact record and return 'business' (=true) or 'not business' (=false).
   */
  public boolean isBusiness() {
    // The first successful lookup fixes the value for the lifetime of this object.
    if(cachedCompanyFlag == null) {
      Contact myContact;
      myContact = ContactHelper.getContactById(contactId);
      if (myContact == null) {
        return false;
      } else {
        cachedCompanyFlag = myContact.withoutVat;
      }
    }
    return cachedCompanyFlag;
  }

  /**
   * The rates come from ContactHelper.getVatRate(1) and getVatRate(2).
   */
  public BigDecimal getTaxAmountRate1() {
    return taxAmountForRate(ContactHelper.getVatRate(1));
  }

  public BigDecimal getTaxAmountRate2() {
    return taxAmountForRate(ContactHelper.getVatRate(2));
  }
  
  private BigDecimal taxAmountForRate(BigDecimal rate) {    
    // compareTo ignores scale here, unlike the bucket keys; the first matching bucket's tax is
    // returned, zero if none matches.
    for(TaxLine l : (ArrayList<TaxLine>) getTaxLines()) {
      if(l.taxRate.compareTo(rate) == 0) {
        return l.tax;
      }
    }
    return new BigDecimal(0);
  }

  /**
   * Entweder den eigenen Text dieses Dokuments, oder den Template-Textblock,
   * vom Typ Überschrift.
   * @return null, wenn kein Text gefunden wird.
   */
  public String getHeadingText() {

    // Only status 5 looks for a non-empty heading text from ResultSelectorPanel (true selects the
    // heading); the local variable shadows the customText field, which is not consulted. Otherwise
    // the text block text1Id is used.
    if(getStatus() == 5) {
      String customText = ResultSelectorPanel.getCustomText(documentId, true);
      if((customText != null) && (!customText.isEmpty())) {
        return customText;
      }
    }

    TextBlockMenus tb = TextBlockMenus.findById(text1Id);
    if (tb != null) {
      return tb.text;
    } else {
      return null;
    }
  }

  /**
   * @return den Fußtext der Rechnung, d.h. entweder den eigenen Text dieses
   * Dokuments, oder den Template-Textblock, vom Typ Fußzeile. null, wenn kein
   * Text gefunden wird.
   */
  public String getFooterText() {

    // Same order as the heading, with false selecting the footer text and text2Id as the fallback
    // block.
    if(getStatus() == 5) {
      String customText = ResultSelectorPanel.getCustomText(documentId, false);
      if((customText != null) && (!customText.isEmpty())) {
        return customText;
      }
    }
    TextBlockMenus tb = TextBlockMenus.findById(text2Id);
    if (tb != null) {
      return tb.text;
    } else {
      return null;
    }
  }

  /**
   * Anrede für den Anschriftenblock.
   * @return Anrede
   */
  public String getSalutation() {
    Contact myContact;
    Person myPerson;
    myContact = ContactHelper.getContactById(contactId);

    if(myContact == null) {
      return null;
    }
    myPerson = Person.findById(personId);

    String sAnrede;

    // Kind 2, or kind 1 with a document person, gets a personal salutation; kind 1 without one
    // gets the group salutation; any other kind gets null.
    boolean ansprechperson = (myContact.kind == 2)
      || ((myContact.kind == 1) && (myPerson != null));
    boolean firma = myContact.kind == 1;

    if (ansprechperson) {
      Person person;
      // The document's person wins; otherwise the contact's default person, and with neither the
      // result is null.
      if (myPerson != null) {
        person = myPerson; // Person des Dokuments
      } else {
        person = myContact.getPerson(); // Vorgabeperson
      }
      if (person != null) {
        if (person.salutation == 1) {
          sAnrede = Control.database.Settings.getGlobalString("SERIENBRIEF_ANREDE_MAENNLICH", false);
        } else if (person.salutation == 2) {
          sAnrede = Control.database.Settings.getGlobalString("SERIENBRIEF_ANREDE_WEIBLICH", false);
        } else if (person.salutation == 3) {
          sAnrede = Control.database.Settings.getGlobalString("SERIENBRIEF_ANREDE_FAMILIE", false);
        } else {
          sAnrede = Control.database.Settings.getGlobalString("SERIENBRIEF_ANREDE_UNBEKANNT", false);
        }
        // Fills the placeholders of the global template chosen by salutation code 1, 2, 3 or any
        // other.
        sAnrede = sAnrede.replace("<<TITEL>>", person.title);
        sAnrede = sAnrede.replace("<<NAME>>", person.lastName);
        sAnrede = sAnrede.replace("<<VORNAME>>", person.firstName);
        sAnrede = sAnrede.replace("<<ANREDE>>", Person.salutationLabel(person.salutation));
      } else {
        // Dokumentadresse hat weder Ansprechperson, noch ist bei Kontakt eine Hauptansprechperson hinterlegt
        sAnrede = null;
      }
    } else if (firma) {
      sAnrede = Control.database.Settings.getGlobalString("SERIENBRIEF_ANREDE_GRUPPE", true);
    } else {
      // Anrede wird nicht benötigt
      sAnrede = null;
    }
    return sAnrede;
  }

  /**
   * Returns 0 when the view has no row for this id.
   */
  public int getStatus() {

    DbQuery q;
    int status = 0;

    q = Main.getSecondaryConnection();
    q.executeQuery("SELECT STATUS FROM R_DOKUMENTE_STATUS_VIEW WHERE ID=" + documentId);
    if (q.next()) {
      status = q.getIntByName("STATUS");
    }
    return status;
  }

  /**
   * Skontobetrag für dieses Dokument, berechnet vom Bruttobetrag.
   * @return Skontobetrag
   */
  public BigDecimal getDiscountAmount() {
    return discountAmount;
  }

  public String getTypeLabel() {
    // A type 1 document with status 5 is "Mahnung" when a fee exists or more than one reminder
    // exists, e.g. fee 0 with one reminder gives "Zahlungserinnerung" and two give "Mahnung";
    // every other case uses typeLabelOf.
    if(type == 1 && isOrder()) {
      if(hasDunningFee() || ResultSelectorPanel.countReminders(documentId) > 1) {
        return "Mahnung";
      } else {
        return "Zahlungserinnerung";
      }
    } else {
      return typeLabelOf(type);
    }
  }

  /**
   * Unknown type codes give null.
   */
  public static String typeLabelOf(int type) {
    if(type == 1) {
      return "Rechnung";
    } else if(type == 5) {
      return "Auftrag";
    } else if (type == 3) {
      return "Lieferschein";
    } else if (type == 4) {
      return "Angebot";
    } else if (type == 2) {
      return "Abschlag";
    } else if (type == 6) {
      return "Gutschrift";
    } else {
      return null;
    }
  }

  public String getShippingMethodName() {
    ShippingMethod method;

    // Returns an empty string when no shipping method is found.
    method = ShippingMethod.findById(shippingId);
    if (method != null) {
      return method.toString();
    } else {
      return new String();
    }
  }

  /**
   * loadDunningFee overwrites the dunningFee field as part of this check.
   */
  public boolean hasDunningFee() {
    if(loadDunningFee().signum() == 1) {
      return true;
    } else {
      return false;
    }
  }
}
