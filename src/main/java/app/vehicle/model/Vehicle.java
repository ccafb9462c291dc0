/*
 * Maps rows of R_KFZ to Vehicle objects and back, and formats them as text. Every finder builds an
 * SQL string and hands it to queryList, which copies each result row into a new Vehicle. save
 * writes all fields through a RecordWriter and takes the identifier it returns. describe,
 * buildInfoText and toString turn the stored ids and dates into display text; buildInfoText
 * chooses its lines from Settings and derives due dates from stored dates plus month intervals.
 */
package app.vehicle.model;

import Control.Main;
import Control.database.DbQuery;
import Control.database.RecordWriter;

import Tools.QueryBuilder;
import Tools.calendar.CalendarView;
import Tools.fileutil.StringUtils;
import Tools.lookup.NameLookup;
import Tools.swing.AppHelper;

import app.invoice.Settings;

import java.util.ArrayList;
import java.util.Calendar;

public final class Vehicle {

    public int id;
    public String number;
    /**
     * typeId and articleId are set only by queryList, stay 0 in a Vehicle created with new, and
     * save writes them whatever their value.
     */
    private int typeId;
    private int articleId;
    public int customerId;
    public int manufacturerId;
    public int modelId;
    public int colorId;
    public boolean inactive = false;
    /**
     * buildInfoText prints the mileage only when it is above 0.
     */
    public int mileage;
    public Calendar mileageDate;
    public Calendar firstRegistration;
    public Calendar tuvDate;
    public Calendar auDate;
    public Calendar durchsichtDate;
    /**
     * nextHu and nextAu are intervals in months, added to tuvDate and auDate by getNextHuDate and
     * getNextAuDate; 0 or less means no due date.
     */
    public int nextHu;
    public int nextAu;
    public int nextDurchsicht;
    public int nextDurchsichtKm;
    public String power;
    public String displacement;
    public String operatingHours;
    public String buildYear;
    public String engineCode;
    public String radioCode;
    public String licensePlate;
    public String chassisNumber;
    public String key2;
    public String key3;
    public String colorCode;
    public String remarks;

    /**
     * Finds a database entry by its identifier.
     */
    public static Vehicle findById(int id) {
        // Non-positive ids return null without touching the database.
        if (id <= 0) {
            return null;
        }
        String sql = "SELECT * FROM R_KFZ WHERE ID=" + id;
        // An empty result makes get(0) throw; that, or any failure inside queryList, is caught and
        // turned into null.
        try {
            return (Vehicle) Vehicle.queryList(sql).get(0);
        } catch (Exception exc) {
            return null;
        }
    }

    /**
     * Returns a list of all entries in the vehicles table of the specified customer.
     */
    public static ArrayList findByCustomer(int customerId, boolean withoutDealLost) {
        String sql = "SELECT * FROM R_KFZ WHERE ID_KONTAKT=" + customerId;
        // With the flag set, only rows with INAKTIV=0 remain; either way the highest ids come
        // first.
        if (withoutDealLost) {
            sql += " AND INAKTIV=0";
        }
        sql += " ORDER BY ID DESC";
        return Vehicle.queryList(sql);
    }

    /**
     * Gets the most recently added active vehicle of the contact.
     */
    public static Vehicle findLatestByCustomer(int customerId) {
        // FIRST 1 limits the result to a single row, the active vehicle with the highest id;
        // unlike findByCustomer, inactive vehicles are always excluded.
        String sql = "SELECT FIRST 1 * FROM R_KFZ WHERE ID_KONTAKT=" + customerId +
                " AND INAKTIV=0 ORDER BY ID DESC";
        // No match, or a failed query, gives null.
        try {
            return (Vehicle) Vehicle.queryList(sql).get(0);
        } catch (Exception exc) {
            return null;
        }
    }

    /**
     * Executes a query and returns the resulting rows as a vehicle objects list.
     */
    private static ArrayList queryList(String query) {
        // execute the query
        DbQuery results = Main.getSecondaryConnection();
        // Takes its query object from Main.getSecondaryConnection, runs the SQL and copies every
        // row, in result order, into a new Vehicle; no rows give an empty list.
        results.executeQuery(query);
        // create a list of vehicle objects
        ArrayList list = new ArrayList();
        while (results.next()) {
            // read the vehicle values
            Vehicle vehicle = new Vehicle();
            vehicle.id = results.getIntByName("ID");
            vehicle.number = results.getString("NR");
            vehicle.inactive = results.getBoolean("INAKTIV");
            vehicle.typeId = results.getIntByName("ID_TYP");
            vehicle.articleId = results.getIntByName("ID_ART");
            vehicle.customerId = results.getIntByName("ID_KONTAKT");
            vehicle.manufacturerId = results.getIntByName("ID_HERSTELLER");
            vehicle.mileage = results.getIntByName("KM_STAND");
            vehicle.colorId = results.getIntByName("ID_FARBE");
            vehicle.colorCode = results.getString("FARBCODE");
            vehicle.mileageDate = results.getDate("DATUM_KM_STAND");
            vehicle.modelId = results.getIntByName("ID_MODEL");
            vehicle.firstRegistration = results.getDate("DATUM_ERSTZULASSUNG");
            vehicle.tuvDate = results.getDate("DATUM_HU");
            vehicle.auDate = results.getDate("DATUM_AU");
            vehicle.durchsichtDate = results.getDate("DATUM_DURCHSICHT");
            vehicle.licensePlate = results.getString("KENNZEICHEN");
            vehicle.remarks = results.getString("BEMERKUNGEN");
            vehicle.chassisNumber = results.getString("FAHRGESTELLNR");
            vehicle.nextAu = results.getIntByName("NEXT_AU");
            vehicle.nextHu = results.getIntByName("NEXT_HU");
            vehicle.nextDurchsichtKm = results.getIntByName("NEXT_DURCHSICHT_KM");
            vehicle.nextDurchsicht = results.getIntByName("NEXT_DURCHSICHT");
            vehicle.key2 = results.getString("SCHLUESSEL2");
            vehicle.key3 = results.getString("SCHLUESSEL3");
            vehicle.power = results.getString("LEISTUNG");
            vehicle.displacement = results.getString("HUBRAUM");
            vehicle.engineCode = results.getString("MOTORCODE");
            vehicle.radioCode = results.getString("RADIOCODE");
            vehicle.operatingHours = results.getString("BETRIEBSSTUNDEN");
            vehicle.buildYear = results.getString("BAUJAHR");
            list.add(vehicle);
        }
        return list;
    }

    /**
     * Saves the changes to this vehicle and updates its identifier.
     */
    public final void save() {
        // The writer gets the current id, which is 0 for an object created with new and the row id
        // for one loaded by a finder; the value returned by execute replaces it below.
        RecordWriter writer = new RecordWriter(id, "R_KFZ");
        writer.setValue("ID_TYP", Integer.valueOf(typeId));
        writer.setValue("NR", number);
        writer.setBoolean("INAKTIV", inactive);
        writer.setValue("ID_ART", Integer.valueOf(articleId));
        // customerId and colorId go through setIntOrNull with true, unlike the other ids, which
        // are written as plain Integer values.
        writer.setIntOrNull("ID_KONTAKT", customerId, true);
        writer.setValue("ID_HERSTELLER", Integer.valueOf(manufacturerId));
        writer.setValue("ID_MODEL", Integer.valueOf(modelId));
        writer.setIntOrNull("ID_FARBE", colorId, true);
        writer.setValue("FARBCODE", colorCode);
        writer.setValue("KENNZEICHEN", licensePlate);
        writer.setValue("BEMERKUNGEN", remarks);
        writer.setValue("FAHRGESTELLNR", chassisNumber);
        writer.setValue("KM_STAND", Integer.valueOf(mileage));
        writer.setValue("DATUM_KM_STAND", mileageDate);
        writer.setValue("DATUM_ERSTZULASSUNG", firstRegistration);
        writer.setValue("DATUM_HU", tuvDate);
        writer.setValue("DATUM_AU", auDate);
        writer.setValue("DATUM_DURCHSICHT", durchsichtDate);
        writer.setValue("NEXT_HU", Integer.valueOf(nextHu));
        writer.setValue("NEXT_AU", Integer.valueOf(nextAu));
        writer.setValue("NEXT_DURCHSICHT", Integer.valueOf(nextDurchsicht));
        writer.setValue("NEXT_DURCHSICHT_KM", Integer.valueOf(nextDurchsichtKm));
        writer.setValue("SCHLUESSEL2", key2);
        writer.setValue("SCHLUESSEL3", key3);
        writer.setValue("LEISTUNG", power);
        writer.setValue("HUBRAUM", displacement);
        writer.setValue("MOTORCODE", engineCode);
        writer.setValue("RADIOCODE", radioCode);
        writer.setValue("BETRIEBSSTUNDEN", operatingHours);
        writer.setValue("BAUJAHR", buildYear);
        // save the vehicle data and update the identifier
        id = writer.execute();
    }

    /**
     * Gets a short description of the vehicle.
     */
    public final String describe() {
        StringBuilder builder = new StringBuilder();
        // Manufacturer and model names come from NameLookup by id and are joined with a space;
        // trim removes that space at either end when one name comes back empty.
        builder.append(NameLookup.lookupName(manufacturerId, false));
        builder.append(" ");
        builder.append(NameLookup.lookupName(modelId, false));
        return builder.toString().trim();
    }

    /**
     * Gets a short description of this vehicle, including all
     * important information.
     */
    public final String buildInfoText() {
        StringUtils builder = new StringUtils();
        builder.append(describe());
        // Rail mode returns early with four labelled lines, two of them the due dates from
        // getNextHuDate and getNextAuDate; mileage, registration and keys are not shown.
        if (Settings.isRail()) {
            builder.appendPart("\nEBA-Nr.: ", licensePlate, null);
            builder.appendPart("\nBetreiber-Nr.: ", chassisNumber, null);
            builder.appendPart("\nnächste PZB: ", AppHelper.formatDate(getNextHuDate()), null);
            builder.appendPart("\nnächste GSM-R: ", AppHelper.formatDate(getNextAuDate()), null);
            return builder.toString();
        }
        // Motorbike mode also returns early, showing the plate without a label and the chassis
        // number as a serial number.
        if (Settings.isMotorbike()) {
            builder.appendPart("\n", licensePlate, null);
            builder.appendPart("\nSerien-Nr.: ", chassisNumber, null);
            return builder.toString();
        }
        // add the license plate
        builder.appendPart("\nKennzeichen: ", licensePlate, null);
        // add the mileage
        if (mileage > 0) {
            // The reading date follows in brackets; for example, 85000 with a date gives km: 85000
            // (am <date>).
            builder.append("\nkm: " + mileage);
            builder.appendPart(" (am ", AppHelper.formatDate(mileageDate), ")");
        }
        builder.appendPart("\nErstzulassung: ", AppHelper.formatDate(firstRegistration), null);
        // show the year of construction and the hours of operation
        if (Settings.isUvv() || Settings.isBuildYearShown()) {
            builder.appendPart("\nBaujahr: ", buildYear, null);
            builder.appendPart("\nBetriebsstd.: ", operatingHours, null);
        }
        // show the correct vehicle number
        if (Settings.isUvv()) {
            builder.appendPart("\nSerien-Nr: ", chassisNumber, null);
        } else {
            builder.appendPart("\nFahrg.-Nr: ", chassisNumber, null);
        }
        // key2 and key3 are joined with a slash; a null result skips the key line.
        String keyNr = StringUtils.joinOrFallback(key2, "/", key3, null);
        if (keyNr != null) {
            builder.appendPart("\nSchlüssel-Nr: ", keyNr, null);
        }
        // Both due dates are computed once and reused by the branches below; either can be null
        // when its base date or interval is missing.
        Calendar nextHu = getNextHuDate();
        Calendar nextAu = getNextAuDate();
        // In UVV mode the HU date is labelled as the next UVV, and the AU date is not shown.
        if (Settings.isUvv()) {
            // show only the next UVV date
            if (nextHu != null) {
                builder.appendPart("\nNächste UVV: ", AppHelper.formatDate(nextHu), null);
            }
        } else if (CalendarView.isSameDay(nextAu, nextHu)) {
            // it's the same day, so show only the next HU/AU
            builder.appendPart("\nNächste HU/AU: ", AppHelper.formatDate(nextHu), null);
        } else {
            // Otherwise each date that exists gets its own line.
            if (nextHu != null) {
                builder.appendPart("\nNächste HU: ", AppHelper.formatDate(nextHu), null);
            }
            if (nextAu != null) {
                builder.appendPart("\nNächste AU: ", AppHelper.formatDate(nextAu), null);
            }
        }
        return builder.toString();
    }

    /**
     * Gets the date of the next HU/UVV.
     */
    private Calendar getNextHuDate() {
        // Needs both a base date and a positive interval; otherwise there is no due date.
        if (tuvDate != null && nextHu > 0) {
            int month = tuvDate.get(Calendar.MONTH);
            // The date is copied before the month changes, so tuvDate itself stays as loaded.
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(tuvDate.getTimeInMillis());
            // The month can exceed 11, and the lenient Calendar carries it into the year; for
            // example, March (2) plus 24 gives 26, which becomes March two years later.
            date.set(Calendar.MONTH, month + nextHu);
            return date;
        }
        return null;
    }

    /**
     * Gets the date of the next AU.
     */
    private Calendar getNextAuDate() {
        // Same calculation as getNextHuDate, on auDate and nextAu; for example, an auDate in
        // October with nextAu 12 gives October of the following year.
        if (auDate != null && nextAu > 0) {
            int month = auDate.get(Calendar.MONTH);
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(auDate.getTimeInMillis());
            date.set(Calendar.MONTH, month + nextAu);
            return date;
        }
        return null;
    }

    /**
     * Gets a short description of this vehicle.
     */
    @Override
    public final String toString() {
        // Builds the manufacturer and model, then the plate in brackets if it is non-empty, then
        // [inaktiv] for an inactive vehicle.
        StringBuilder builder = new StringBuilder(describe());
        if (licensePlate != null && !licensePlate.isEmpty()) {
            builder.append(" (" + licensePlate + ")");
        }
        if (inactive) {
            builder.append(" [inaktiv]");
        }
        return builder.toString();
    }

    /**
     * Gets the vehicles that are related to the specified document's positions.
     */
    public static ArrayList findByDocument(int documentId) {
        // create the sub query for the vehicles
        QueryBuilder builder = new QueryBuilder("R_KFZ");
        // The sub select collects each vehicle id referenced by the document's positions once, and
        // the built SELECT on R_KFZ goes through queryList like the other finders.
        builder.addSubquery("ID", "SELECT DISTINCT(ID_KFZ) FROM R_POSITIONEN WHERE ID_DOKUMENT=" +
                documentId, false);
        return Vehicle.queryList(builder.buildSelect());
    }

}
