package app.trainer;

import Control.Main;
import Control.database.QueryBuilder;

import Tools.swing.AppHelper;

import javax.swing.ImageIcon;

/**
 * A team of TR_TRAINERDETAILS profile userId: the own team (teamType -1) or an opponent
 * (teamType 2).
 */
public final class Team {

    public int id, userId, teamType = 2, leagueId;
    public String club, teamName, contactPerson, email, comment, city, postalCode, street, phone;
    public ImageIcon crest;

    public Team(int userId) {
        this.userId = userId;
    }

    /** Inserts (id 0, which sets id) or updates the row of TR_TEAM, then stores the crest. */
    public void save() {
        QueryBuilder q = new QueryBuilder();
        id = q.beginSave("TR_TEAM", id);
        q.setInt("USERIDENT", userId);
        q.setInt("TEAMART", teamType);
        q.addUpdateString("VEREIN", club);
        q.addUpdateString("TEAMNAME", teamName);
        q.addUpdateString("ANSPRECHPARTNER", contactPerson);
        q.addUpdateString("EMAIL", email);
        q.addUpdateString("KOMMENTAR", comment);
        q.addUpdateString("ORT", city);
        q.addUpdateString("PLZ", postalCode);
        q.addUpdateString("STRASSE", street);
        q.addUpdateString("TELEFON", phone);
        q.save();
        Main.getConnection().executeRecord(q);
        if (crest != null) {
            AppHelper.saveImageToDb(crest.getImage(), "TR_TEAM", "WAPPEN", id);
        }
    }

    @Override
    public String toString() {
        return club;
    }
}
