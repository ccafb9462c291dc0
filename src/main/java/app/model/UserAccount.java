/*
 * Holds one user_account row with its id, appellation and password hash. loadUser reads it through
 * the secondary connection, and save writes the appellation back through RecordWriter. An id of
 * zero or below marks an account that is not yet stored.
 */
package app.model;

import Control.Main;
import Control.database.DbQuery;
import Control.database.RecordWriter;

import java.util.Locale;

public final class UserAccount {

    public int userId = -1;
    private String appellation = new String();
    private int passwordHash = 0;

    public UserAccount() {
        Locale.getDefault().getLanguage();
    }

    /**
     * Quotes are doubled before the name enters the SQL literal, and String.valueOf turns a null
     * name into the text "null".
     */
    public static boolean isAppellationTaken(String name) {
        DbQuery query;
        (query = Main.getSecondaryConnection())
                .executeQuery("SELECT id FROM user_account WHERE appellation='"
                              + String.valueOf(name).replace("'", "''") + "'");
        return query.next();
    }

    public static UserAccount loadUser(int userId) {
        DbQuery query;

        (query = Main.getSecondaryConnection())
                .setSql("SELECT * FROM user_account WHERE id=" + userId);
        query.execSql();
        UserAccount account = new UserAccount();

        // When no row matches, the returned account keeps userId -1 and an empty appellation, so
        // callers can detect a missing user by its id.
        if (query.next()) {
            account.appellation = query.getString("appellation");
            account.passwordHash = query.getIntByName("pwdhash");
            account.userId = userId;
        }

        query.setSql("SELECT val FROM settings WHERE userId = " + userId
                    + " AND name LIKE 'languageCode'");
        query.execSql();

        if (query.next()) {
            query.getString("val");
        }

        return account;
    }

    public final int save() {
        // For an unsaved account, a taken appellation makes save return 0 without writing.
        // Otherwise the id returned by RecordWriter.execute is both stored and returned.
        if (userId <= 0 && isAppellationTaken(appellation)) {
            return 0;
        }

        RecordWriter writer;
        (writer = new RecordWriter(userId, "user_account")).setValue("APPELLATION", appellation);
        userId = writer.execute();
        return userId;
    }

    public final String getAppellation() {
        return appellation;
    }

    public final void setAppellation(String name) {
        appellation = name;
    }

    public final int getPasswordHash() {
        return passwordHash;
    }

    @Override
    public final String toString() {
        return appellation;
    }
}
