package app.invoice;

import java.io.File;
import java.util.ArrayList;

import Control.AppPaths;
import Tools.swing.AppHelper;
import app.model.ComboItem;

/**
 * Einstellungen der Faktura (Rechnungstyp, MwSt., Währung, Fuhrpark-/Objekt-Modus, Texte).
 * Die Werte stehen in der Tabelle SETTINGS und werden von load() gelesen.
 */
public final class Settings {

  private static final String[] TEXT_LINES = {"", "Bezeichnung", "Hersteller", "Kurzbeschreibung", "Variante", "Beschreibung", "Zusatztext"};
  private static boolean loaded = false;
  private static String currency;
  private static boolean netInvoice;
  private static boolean printVehicleData;
  private static int vatMode;
  private static int standardVat;
  private static int shippingVat;
  /** 0 kein Fuhrpark, 1 Kfz, 2 Schiene, 3 Stapler (mit UVV-Prüfung), 4 Landmaschinen, 5 Reparatur, 6 Motorrad */
  private static int fleetEdition;
  private static boolean transport;

  /** Liest alle Faktura-Einstellungen aus der Datenbank. */
  public static void load() {
    currency = read("FakturaWaehrung", "Euro");
    netInvoice = Control.database.Settings.getGlobalBoolean("FakturaNettoRechnung", false);
    printVehicleData = Control.database.Settings.getGlobalBoolean("FakturaKfzDatenDrucken", true);
    vatMode = Integer.parseInt(read("FakturaMwStPflicht", "1"));
    standardVat = Integer.parseInt(read("FakturaStandardMwSt", "1"));
    shippingVat = Integer.parseInt(read("FakturaVersandMwSt", "1"));
    fleetEdition = Integer.parseInt(read("FakturaFuhrpark", "0"));
    transport = Control.database.Settings.getGlobalBoolean("FakturaTransport", false);
    loaded = true;
  }

  private static String read(String key, String defaultValue) {
    String value = Control.database.Settings.getGlobalString(key, true);
    return (value == null || value.trim().isEmpty()) ? defaultValue : value.trim();
  }

  private static void check() {
    if (!loaded) load();
  }

  /** Nettorechnung: Summen werden aus den Nettopreisen gebildet, Preise werden netto eingegeben. */
  public static boolean isPriceInputNet() {
    check();
    return netInvoice;
  }

  public static void setNetInvoice(boolean net) {
    netInvoice = net;
    Control.database.Settings.persist("FakturaNettoRechnung", net);
  }

  public static boolean isPrintVehicleData() {
    check();
    return printVehicleData && isVehicleMode();
  }

  public static void setPrintVehicleData(boolean print) {
    printVehicleData = print;
    Control.database.Settings.persist("FakturaKfzDatenDrucken", print);
  }

  /** Fahrzeugdaten gibt es nur mit eingeschaltetem Fuhrpark. */
  public static boolean isVehicleDataAvailable() {
    return isVehicleMode();
  }

  /** Bei Reparatur-Aufträgen sind die Fahrzeugdaten Teil der Positionen und nicht wählbar. */
  public static boolean isVehicleDataHidden() {
    return isRepair();
  }

  /** MwSt.-Satz-Id 0-3 (keine, normal, ermäßigt, zusätzlich) für neue Artikel und Positionen. */
  public static int getDefaultVatRateId() {
    check();
    return standardVat;
  }

  public static void setStandardVat(int vatRateId) {
    standardVat = vatRateId;
    Control.database.Settings.persist("FakturaStandardMwSt", vatRateId);
  }

  public static int getShippingVat() {
    check();
    return shippingVat;
  }

  public static void setShippingVat(int vatRateId) {
    shippingVat = vatRateId;
    Control.database.Settings.persist("FakturaVersandMwSt", vatRateId);
  }

  /** @return false, wenn die Währung leer ist */
  public static boolean setCurrency(String name) {
    if (name == null || name.trim().isEmpty()) return false;
    currency = name.trim();
    Control.database.Settings.persist("FakturaWaehrung", currency);
    return true;
  }

  public static String getCurrency() {
    check();
    return currency;
  }

  public static String getAmountLabel() {
    return "Betrag (" + getCurrency() + ")";
  }

  /** 0 Kleinunternehmer (ohne MwSt.), 1 mehrwertsteuerpflichtig */
  public static int getVatMode() {
    check();
    return vatMode;
  }

  public static void setVatMode(int mode) {
    vatMode = mode;
    Control.database.Settings.persist("FakturaMwStPflicht", mode);
  }

  /** Auswahl und Reihenfolge der Artikeltexte (Ids 1-6) über eine Eingabe "1,2,6" festlegen. */
  public static void editPositionTexts() {
    StringBuilder text = new StringBuilder("Nummern der Texte in der gewünschten Reihenfolge, durch Komma getrennt:\n");
    for (int i = 1; i < TEXT_LINES.length; i++) {
      text.append(i).append(" = ").append(TEXT_LINES[i]).append("\n");
    }
    String order = AppHelper.showInputMessage("Positions-Texte", text.toString(), read("FakturaPositionsTexte", "1,6"));
    if (order != null) {
      Control.database.Settings.persist("FakturaPositionsTexte", order.replace(" ", ""));
    }
  }

  /** @return ComboItems der Artikeltexte in Druckreihenfolge, abgeschlossen durch die Id 0 */
  public static ArrayList getArticleTextLines() {
    ArrayList lines = new ArrayList();
    for (String part : read("FakturaPositionsTexte", "1,6").split(",")) {
      try {
        int id = Integer.parseInt(part.trim());
        if (id > 0 && id < TEXT_LINES.length) lines.add(new ComboItem(id, TEXT_LINES[id]));
      } catch (NumberFormatException e) {
        // ungültige Einträge werden übergangen
      }
    }
    lines.add(new ComboItem(0, ""));
    return lines;
  }

  /** Standard-Textblock eines Dokumenttyps: slot 1 Überschrift, 2 Fußtext; 0 = keiner. */
  public static int getTextBlockId(int type, int slot) {
    try {
      return Integer.parseInt(read("FakturaTextblock" + type + "_" + slot, "0"));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** Text für den Lohnanteil mit <<MwSt>>, <<Netto>>, <<Brutto>>, oder null. */
  public static String getLaborTemplate() {
    return Control.database.Settings.getGlobalString("FakturaLohnanteilText", true);
  }

  /** Skontotext mit <<Prozentsatz>>, <<Datum>>, <<Betrag>>, <<Rest>>. */
  public static String getDiscountTemplate() {
    return read("FakturaSkontoText",
        "Bei Zahlung bis zum <<Datum>> gewähren wir <<Prozentsatz>> % Skonto (<<Betrag>>), zu zahlen sind dann <<Rest>>.");
  }

  public static File getPrintDirectory() {
    File dir = new File(AppPaths.getPrintDirPath());
    return (dir.isDirectory() || dir.mkdirs()) ? dir : null;
  }

  /** Bezeichnung der Positions-Zuordnung ("Fahrzeug" oder "Objekt"). */
  public static String getTypeName() {
    return isVehicleMode() ? "Fahrzeug" : "Objekt";
  }

  /** Positionen werden Fahrzeugen zugeordnet (Fuhrpark eingeschaltet). */
  public static boolean isVehicleMode() {
    check();
    return fleetEdition > 0;
  }

  /** Objekte und Touren eingeschaltet; Positionen werden Objekten zugeordnet, wenn nicht Fahrzeugen. */
  public static boolean isObjectMode() {
    check();
    return transport;
  }

  public static boolean isRail() {
    check();
    return fleetEdition == 2;
  }

  public static boolean isForklift() {
    check();
    return fleetEdition == 3;
  }

  public static boolean isAgricultural() {
    check();
    return fleetEdition == 4;
  }

  public static boolean isRepair() {
    check();
    return fleetEdition == 5;
  }

  public static boolean isMotorbike() {
    check();
    return fleetEdition == 6;
  }

  public static boolean isUvv() {
    check();
    return fleetEdition == 3;
  }

  public static boolean isBuildYearShown() {
    check();
    return fleetEdition == 4 || fleetEdition == 2;
  }

  /** Sucht soffice (LibreOffice / OpenOffice) im Pfad und in den üblichen Installationsordnern. */
  public static File findOfficeExecutable() {
    String[] candidates = {"/usr/bin/soffice", "/usr/lib/libreoffice/program/soffice", "/opt/libreoffice/program/soffice",
        "C:\\Program Files\\LibreOffice\\program\\soffice.exe", "C:\\Program Files (x86)\\OpenOffice 4\\program\\soffice.exe"};
    String path = System.getenv("PATH");
    if (path != null) {
      for (String dir : path.split(File.pathSeparator)) {
        File f = new File(dir, "soffice");
        if (f.canExecute()) return f;
      }
    }
    for (String candidate : candidates) {
      File f = new File(candidate);
      if (f.canExecute()) return f;
    }
    AppHelper.showErrorMessage("Drucken", "OpenOffice / LibreOffice (soffice) wurde nicht gefunden.");
    return null;
  }
}
