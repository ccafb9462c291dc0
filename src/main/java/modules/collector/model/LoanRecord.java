/*
 * Reads one row of C_VERLEIH by id into a LoanRecord, whose public fields mirror the columns. load
 * returns null when no row matches. It prints an SQLException and rethrows it as an
 * IllegalStateException that carries the id. The calendar helper turns each SQL date into a
 * Calendar in the default time zone and leaves a missing date null.
 */
package modules.collector.model;

import Control.Main;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * Ein Verleih eines Sammlungsobjekts (C_VERLEIH).
 */
public class LoanRecord {

    /** ID des Verleihs, <= 0 = neu */
    public int id;
    public int itemId;
    public String borrower;
    public Calendar fromDate;
    public Calendar untilDate;
    public String remarks;

    public LoanRecord() {
    }

    /**
     * Lädt einen Verleih, null wenn er nicht existiert.
     */
    public static LoanRecord load(int id) {
        try (PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                "SELECT * FROM C_VERLEIH WHERE ID = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            // No matching row yields null rather than an exception, so callers must check the
            // result.
            if (!rs.next()) return null;
            LoanRecord loan = new LoanRecord();
            // The id is taken from the argument, not the result set, so it always equals the
            // requested key.
            loan.id = id;
            loan.itemId = rs.getInt("ID_ITEM");
            loan.borrower = rs.getString("NAME");
            loan.fromDate = calendar(rs.getDate("VON"));
            loan.untilDate = calendar(rs.getDate("BIS"));
            loan.remarks = rs.getString("BEMERKUNGEN");
            return loan;
        } catch (SQLException e) {
            System.err.println("SQLException: " + e);
            throw new IllegalStateException("Verleih " + id + " konnte nicht geladen werden", e);
        }
    }

    private static Calendar calendar(java.util.Date date) {
        if (date == null) return null;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
