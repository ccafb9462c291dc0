/*
 * Loads, saves and deletes receipts in table R_QUITTUNGEN. listAll and findByIds both go through
 * load, which builds a SELECT from an optional WHERE part and binds the given ids to its
 * placeholders in order. save writes through RecordWriter with ids from GEN_RECHNUNGSWESEN and
 * keeps the returned id. Database errors are printed and not passed on to the caller.
 */
package app.receipt.model;

import Control.Main;
import Control.database.RecordWriter;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

/** Eine Quittung (Tabelle R_QUITTUNGEN, IDs aus GEN_RECHNUNGSWESEN). */
public final class Receipt {

    public int id;
    public String number, from, amountInWords, purpose;
    public BigDecimal amount, vatRate;
    public Calendar date;

    /** Alle Quittungen, nach Datum und Anlage geordnet. */
    public static ArrayList<Receipt> listAll() {
        // An empty WHERE part with no ids selects every row.
        return load("", new ArrayList<Integer>());
    }

    /** Die Quittungen mit den angegebenen IDs, in derselben Ordnung wie listAll. */
    public static ArrayList<Receipt> findByIds(ArrayList<Integer> ids) {
        // An empty list returns at once, since an IN list without values would not be valid SQL.
        if (ids.isEmpty()) return new ArrayList<Receipt>();
        // For three ids the part becomes " WHERE ID IN (?, ?, ?)": one mark first, then one more
        // for each further id.
        StringBuilder marks = new StringBuilder(" WHERE ID IN (?");
        for (int i = 1; i < ids.size(); i++) marks.append(", ?");
        return load(marks.append(")").toString(), ids);
    }

    private static ArrayList<Receipt> load(String where, ArrayList<Integer> ids) {
        ArrayList<Receipt> receipts = new ArrayList<Receipt>();
        try (PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                    "SELECT * FROM R_QUITTUNGEN" + where + " ORDER BY DATUM, ID")) {
            // Placeholders are numbered from 1, so ids.get(0) binds to the first mark.
            for (int i = 0; i < ids.size(); i++) ps.setInt(i + 1, ids.get(i).intValue());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Receipt r = new Receipt();
                r.id = rs.getInt("ID");
                r.number = rs.getString("NR");
                Date day = rs.getDate("DATUM");
                // A null DATUM leaves date null instead of creating a Calendar.
                if (day != null) {
                    r.date = Calendar.getInstance();
                    r.date.setTime(day);
                }
                r.from = rs.getString("VON");
                r.amount = rs.getBigDecimal("BETRAG");
                r.amountInWords = rs.getString("IN_WORTEN");
                r.purpose = rs.getString("VERWENDUNGSZWECK");
                r.vatRate = rs.getBigDecimal("MWST");
                receipts.add(r);
            }
            ps.close();
        } catch (SQLException e) {
            System.err.println("SQLException: " + e);
        }
        return receipts;
    }

    public void save() {
        RecordWriter w = new RecordWriter(id, "R_QUITTUNGEN", "GEN_RECHNUNGSWESEN");
        w.setValue("NR", number);
        w.setValue("DATUM", date);
        w.setValue("VON", from);
        w.setDecimal("BETRAG", amount, true);
        w.setValue("IN_WORTEN", amountInWords);
        w.setValue("VERWENDUNGSZWECK", purpose);
        w.setDecimal("MWST", vatRate, true);
        // The id returned by execute replaces the current one, so a later save or delete uses that
        // id.
        id = w.execute();
    }

    public void delete() {
        try (PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                    "DELETE FROM R_QUITTUNGEN WHERE ID = ?")) {
            // A failed delete is only printed, and the caller is not told of it.
            ps.setInt(1, id);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e) {
            System.err.println("SQLException: " + e);
        }
    }
}
