/*
 * Holds one order line read from an import file, filled field by field through the setters, and
 * turns it into a contact, a document and its positions. Later lines of the same order are
 * attached with mergeWith. importRow then finds or creates the buyer, saves the document with its
 * shipping cost, adds one position for this record and one for each merged record, recalculates
 * and saves again, and can mark the document paid. addressId is shared between findOrCreateContact
 * and importRow, so the contact lookup has to run before the document gets its address.
 */
package app.invoice.position;

import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;

import app.contacts.ContactHelper;
import app.contacts3.Address;
import app.contacts3.Company;
import app.contacts3.Contact;
import app.contacts3.ContactEntry;
import app.invoice.Settings;
import app.model.ComboItem;
import shop.article.Article;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Eine Bestellung aus einer ebay- oder amazon-Datei. Zeilen desselben Käufers werden mit
 * mergeWith an die erste Zeile gehängt; importRow legt daraus Kontakt, Dokument und Positionen an.
 */
public final class ImportRecord {
  /**
   * Shared by all instances; each new record takes the next value, so numbering starts at 1 again
   * after resetCounter.
   */
  private static int counter = 0;
  public int index;
  public String orderNumber, memberName, buyerName, email, phone, address1, address2, city, postalCode, country;
  public String shipmentNumber, articleName, variantDetails, invoiceNumber, shippingService;
  public BigDecimal vatRate;
  public BigDecimal shippingCost;
  public BigDecimal unitPrice;
  /**
   * Stays 1 when setQuantity gets a value the parser returns as null.
   */
  public BigDecimal quantity = new BigDecimal(1);
  public Calendar date, invoiceDate, paidDate, shippedDate;
  public boolean merged = false;
  public int paymentTypeId;
  /** Die Adresse des Käufers: die beim Anlegen angelegte, sonst seine erste (0, wenn er keine hat). */
  private int addressId;
  public Article article;
  /**
   * Other lines of the same order; importRow adds each of them as one more position, after this
   * record's own position.
   */
  private ArrayList<ImportRecord> mergedRecords = new ArrayList<ImportRecord>();

  public ImportRecord() {
    index = ++counter;
  }

  /** Die Nummerierung der Datensätze beginnt für jede Datei neu. */
  public static void resetCounter() {
    counter = 0;
  }

  /** Sucht den Artikel über Artikel-Nr. oder EAN; true, wenn er gefunden wurde. */
  public boolean applySku(String sku) {
    // A null or blank SKU leaves article unchanged and reports no match.
    if (sku == null || sku.trim().isEmpty()) return false;
    article = Article.findByNumberOrEan(sku.trim());
    // A found article's name replaces any name read from the file.
    if (article != null) articleName = article.name;
    return article != null;
  }

  public void setQuantity(String value) {
    BigDecimal q = NumberParser.parseDecimal(value, -1, true);
    if (q != null) quantity = q;
  }

  public void setShipping(String value) {
    // Currency markers are stripped first, so "12,50 EUR" is parsed as "12,50"; whatever the
    // parser returns, null included, replaces the previous cost.
    shippingCost = NumberParser.parseDecimal(cleanAmount(value), 2, true);
  }

  public void setPrice(String value) {
    unitPrice = NumberParser.parseDecimal(cleanAmount(value), 2, true);
  }

  private static String cleanAmount(String value) {
    return value == null ? null : value.replace("EUR", "").replace("€", "").trim();
  }

  public void setDate(String value) {
    date = AppHelper.parseDate(value);
  }

  /** Zahlungsart über den Namen (z.B. "PayPal"); unbekannte Namen bleiben 0 "keine Angabe". */
  public void setPaymentMethod(String value) {
    if (value == null) return;
    for (ComboItem item : (ArrayList<ComboItem>) ContactHelper.getPaymentMethods()) {
      // Every entry with a positive id is tested by a case-insensitive substring match; a later
      // match overwrites an earlier one, so the last matching entry in list order wins.
      if (item.id > 0 && value.toLowerCase().contains(item.toString().toLowerCase())) {
        paymentTypeId = item.id;
      }
    }
  }

  /** Eine weitere Zeile derselben Bestellung wird als Position mit importiert. */
  public void mergeWith(ImportRecord other) {
    mergedRecords.add(other);
    // The first line's shipping cost is kept; a merged line supplies it only when this record has
    // none.
    if (shippingCost == null) shippingCost = other.shippingCost;
  }

  /**
   * Legt den Käufer als Kontakt an (oder findet ihn über Mitgliedsname bzw. E-Mail), dann das
   * Dokument des Typs type mit den Positionen und Versandkosten.
   * @return true, wenn das Dokument gespeichert wurde
   */
  public boolean importRow(int type, boolean markPaid) {
    try {
      Contact contact = findOrCreateContact();
      Document doc = new Document(type, true, true);
      doc.contactId = contact.id;
      doc.addressId = addressId;
      // The invoice date from the file wins over the order date; with neither, the new Document
      // keeps whatever date it already holds.
      if (invoiceDate != null) doc.date = invoiceDate;
      else if (date != null) doc.date = date;
      doc.shippingDate = shippedDate;
      doc.trackingNumber = shipmentNumber;
      doc.paymentTypeId = paymentTypeId;
      doc.customText = orderNumber == null ? null : "Bestellung " + orderNumber;
      // Shipping is taken as a gross amount and booked only when positive; a zero or null cost
      // adds no shipping fields.
      if (shippingCost != null && shippingCost.signum() == 1) {
        doc.shippingTaxRate = ContactHelper.getVatRate(Settings.getShippingVat());
        doc.shippingGross = shippingCost;
        doc.shippingNet = ContactHelper.netFromGross(shippingCost, doc.shippingTaxRate);
      }
      // Saved before positions are added, because addItem reads doc.documentId.
      doc.save();
      addItem(doc, this);
      for (ImportRecord other : mergedRecords) {
        addItem(doc, other);
      }
      // Totals are recomputed once all positions exist and are then stored with a second save.
      doc.recalculate();
      doc.save();
      if (markPaid && paidDate != null) {
        // paidDate is assigned after settle, so the date from the file is the one saved; without a
        // paid date the document is not settled, even when markPaid is set.
        doc.settle();
        doc.paidDate = paidDate;
        doc.save();
      }
      return true;
    } catch (Exception e) {
      System.err.println("Import der Bestellung " + orderNumber + " fehlgeschlagen: " + e);
      return false;
    }
  }

  private Contact findOrCreateContact() {
    // The member name is the lookup key, with email as the fallback; when both are missing, no
    // lookup is done and a new contact is created.
    String nick = (memberName != null && !memberName.isEmpty()) ? memberName : email;
    ArrayList found = nick == null ? new ArrayList() : ContactHelper.findContactsByNickname(nick);
    if (found != null && !found.isEmpty()) {
      // With several matches the first one is used; addressId becomes its first address, or stays
      // unchanged when it has none.
      Contact known = (Contact) found.get(0);
      Address first = Address.findFirstByContact(known.id);
      if (first != null) addressId = first.id;
      return known;
    }
    Contact contact = new Contact(1);
    Company company = new Company();
    company.name = buyerName;
    company.contactId = contact.id;
    contact.setCompany(company);
    contact.nickname = nick;
    contact.save(true);
    Address a = new Address();
    a.contactId = contact.id;
    a.street = address1;
    a.suffix = address2;
    a.postalCode = postalCode;
    a.city = city;
    a.country = country;
    a.save();
    // Kept so that importRow can set it on the document.
    addressId = a.id;
    if (email != null && !email.isEmpty()) {
      ContactEntry k = new ContactEntry(4, email);
      k.kontaktId = contact.id;
      k.save();
    }
    if (phone != null && !phone.isEmpty()) {
      ContactEntry k = new ContactEntry(1, phone);
      k.kontaktId = contact.id;
      k.save();
    }
    return contact;
  }

  private static void addItem(Document doc, ImportRecord r) {
    // Builds and saves one position, taking the file's price as gross: unitPrice 11.90 and
    // quantity 2 give bruttoTotal 23.80, and both net values come from netFromGross at the
    // position's rate.
    InvoiceItem item = new InvoiceItem();
    item.documentId = doc.documentId;
    item.quantity = r.quantity;
    // The rate from the file, otherwise the configured default rate.
    item.vatRate = r.vatRate != null ? r.vatRate : ContactHelper.getVatRate(Settings.getDefaultVatRateId());
    if (r.article != null) {
      item.articleId = r.article.id;
      item.unitId = r.article.unitId;
    } else {
      // Without a matched article the text is the name plus the variant details, so "Shirt" and
      // "Size M" give "Shirt Size M".
      item.additionalText = r.variantDetails == null ? r.articleName : r.articleName + " " + r.variantDetails;
    }
    // A missing price counts as zero, so the position is still created.
    BigDecimal price = r.unitPrice != null ? r.unitPrice : new BigDecimal(0);
    item.bruttoUnitPrice = price;
    item.bruttoTotal = price.multiply(r.quantity);
    item.nettoUnitPrice = ContactHelper.netFromGross(price, item.vatRate);
    item.nettoTotal = ContactHelper.netFromGross(item.bruttoTotal, item.vatRate);
    item.listPriceBrutto = price;
    item.listPriceNet = item.nettoUnitPrice;
    if (r.article != null) {
      // Only positions linked to an article change the stock.
      item.updateStock(true);
    }
    item.save();
  }
}
