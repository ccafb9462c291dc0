/*
 * Holds one license row (name, mail, program, serial and activation count) and exposes it as five
 * table columns through getValue. The static loadRecords runs a caller-supplied SQL query on a
 * connection from MysqlConnectionProvider and builds one record per result row. Each of the four
 * text fields is passed through HttpRequest.decodeValue before the record is added.
 */
package Update.club;

import Control.database.DbQuery;
import Control.database.MysqlConnectionProvider;

import Tools.HttpRequest;

import Tools.archive.model.ColumnRecord;

import Update.manager.UpdateManager;

import java.util.ArrayList;

public final class LicenseRecord
extends ColumnRecord {
    private String program;
    private String name;
    private String mail;
    public String serial;
    public int usedTimes;

    public LicenseRecord() {
        this.program = new String();
        this.name = new String();
        this.mail = new String();
        this.serial = new String();
        // Registers five column headers; their positions 0 to 4 must match the indexes that
        // getValue answers.
        this.registerColumns(this.getClass(), new String[]{"Name", "e-Mail", "Programm", "Serial", "Aktivierung"});
    }

    @Override
    public final Object getValue(int column) {
        if (column == 0) {
            return this.name;
        }
        if (column == 1) {
            return this.mail;
        }
        if (column == 2) {
            return this.program;
        }
        if (column == 3) {
            // Only the displayed value is formatted; the serial field itself keeps the decoded
            // stored string.
            return UpdateManager.formatSerial(this.serial);
        }
        if (column == 4) {
            return this.usedTimes;
        }
        // Any index outside 0 to 4 yields null rather than an exception.
        return null;
    }

    @Override
    public final String toString() {
        return this.name;
    }

    /**
     * The query must return the columns ID, PROGRAM, NAME, MAIL, SERIAL and USEDTIMES. An empty
     * result gives an empty list, not null.
     */
    public static ArrayList loadRecords(String sqlQuery) {
        DbQuery remoteQuery = MysqlConnectionProvider.provide();
        remoteQuery.executeQuery(sqlQuery);
        ArrayList<LicenseRecord> records = new ArrayList<LicenseRecord>();
        while (remoteQuery.next()) {
            LicenseRecord licenseRecord = new LicenseRecord();
            // rowIndex comes from ColumnRecord and holds the database ID of the row.
            licenseRecord.rowIndex = remoteQuery.getIntByName("ID");
            licenseRecord.program = remoteQuery.getString("PROGRAM");
            licenseRecord.name = remoteQuery.getString("NAME");
            licenseRecord.mail = remoteQuery.getString("MAIL");
            licenseRecord.serial = remoteQuery.getString("SERIAL");
            licenseRecord.usedTimes = remoteQuery.getIntByName("USEDTIMES");
            // Decoding runs only after all columns are read. usedTimes is numeric and is not
            // decoded.
            licenseRecord.program = HttpRequest.decodeValue(licenseRecord.program);
            licenseRecord.name = HttpRequest.decodeValue(licenseRecord.name);
            licenseRecord.mail = HttpRequest.decodeValue(licenseRecord.mail);
            licenseRecord.serial = HttpRequest.decodeValue(licenseRecord.serial);
            records.add(licenseRecord);
        }
        return records;
    }
}
