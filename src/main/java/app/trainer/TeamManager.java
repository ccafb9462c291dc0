/*
 * Keeps one shared, in-memory model of the current trainer's data read from the database: trainer
 * profiles, teams, the own team's players, lineups and training sessions, one season of rounds and
 * matches, and jersey and pitch images. getInstance builds it on first use or when needsReload is
 * set. When the stored current-team setting parses to 0, it first saves a default soccer profile
 * and a default own team. It then chooses the current trainer and calls reloadData, which sets
 * ownTeamId before loading everything keyed on it. Lookup methods scan these lists in order.
 * Delete methods remove the database row first, then prune every in-memory list that refers to the
 * deleted object.
 */
package app.trainer;

import Control.Main;
import Control.database.DbQuery;
import Control.database.QueryBuilder;
import Control.database.Settings;

import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;

import app.trainer.data.sports.AmericanFootballSport;
import app.trainer.data.sports.BasketballSport;
import app.trainer.data.sports.HandballSport;
import app.trainer.data.sports.HockeySport;
import app.trainer.data.sports.SoccerSport;
import app.trainer.data.sports.VolleyballSport;
import app.trainer.data.sports.WaterPoloSport;
import app.trainer.resources.ResourceCatalog;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.ImageIcon;

public final class TeamManager {

    /**
     * Shared cache returned by getInstance; it is replaced by a fresh object whenever it is null
     * or flagged with needsReload.
     */
    private static TeamManager instance = null;

    public TrainerProfile currentTrainer;
    /**
     * Raw lists of TrainerProfile objects, one per row of TR_TRAINERDETAILS; currentTrainer is one
     * of them once getInstance has loaded at least one row.
     */
    public ArrayList trainers;
    /**
     * Id of the team with teamType -1 whose userId equals the current trainer's id; players,
     * lineups and trainings are all loaded for this id.
     */
    public int ownTeamId;
    public Season season;
    /**
     * Raw lists holding Team, Lineup and TrainingSession objects; each is cleared and refilled by
     * reloadData.
     */
    public ArrayList teams, lineups, trainings;
    public ArrayList players = new ArrayList<>();
    public ResourceCatalog imageCatalog = new ResourceCatalog();
    public Image pitchImage, pitchImageAlt;
    /**
     * Jersey images for the trainer's two jersey numbers, plus copies scaled to a third of their
     * size.
     */
    public Image jersey1Image, jersey2Image, jersey1Scaled, jersey2Scaled;
    /**
     * Setting this to true makes the next getInstance call build and load a new object; the new
     * object starts with false again.
     */
    public boolean needsReload = false;

    /**
     * Only creates empty lists and a blank profile; all loading happens in getInstance and
     * reloadData.
     */
    private TeamManager() {
        lineups = new ArrayList<>();
        teams = new ArrayList<>();
        trainings = new ArrayList<>();
        currentTrainer = new TrainerProfile();
        trainers = new ArrayList<>();
    }

    /**
     * Not synchronized, so concurrent first calls could each build an object. The loading steps
     * must run in order: default data first, then profiles, then the current trainer, then
     * reloadData, then images.
     */
    public static TeamManager getInstance() {
        if ((instance == null) || (instance.needsReload)) {
            instance = new TeamManager();
            int mUserID = getCurrentTeamId();
            // A parsed setting of 0 means no current trainer is stored, so a default profile and
            // own team are saved before anything is read back.
            if (mUserID == 0) {
                mUserID = 1;
                TrainerProfile c = new TrainerProfile();
                c.jersey1 = 1;
                c.jersey2 = 2;
                c.backgroundColor = Color.WHITE;
                c.matchdays = 3;
                c.promotedCount = 0;
                c.relegatedCount = 0;
                c.leagueName = "myLeague";
                c.cupName = "myCup";
                c.sport = new SoccerSport();
                c.gamesPerMatchday = 3;
                c.save();
                // The id is read only after save, so the setting and the default team both use
                // whatever id save leaves in the profile.
                mUserID = c.id;
                Settings.saveUserValue("Trainer_currentTeam", Integer.toString(c.id));
                instance.currentTrainer = c;
                Team t = new Team(c.id);
                // teamType -1 marks a trainer's own team; reloadData and getTeamOfUser look for it
                // together with the userId.
                t.teamType = -1;
                t.club = "myClub";
                t.teamName = "myTeam";
                t.save();
            }
            DbQuery rs = Main.getConnection();
            // Every profile row is loaded, not just the current one, so getTrainerProfile can find
            // any trainer.
            rs.executeSql("SELECT * FROM TR_TRAINERDETAILS");
            while (rs.next()) {
                TrainerProfile a = new TrainerProfile();
                a.id = rs.getIntByName("ID");
                a.relegatedCount = rs.getIntByName("ABSTEIGER");
                a.promotedCount = rs.getIntByName("AUFSTEIGER");
                a.matchdays = rs.getIntByName("SPIELTAGE");
                a.gamesPerMatchday = rs.getIntByName("SPIELEPROSPIELTAG");
                a.leagueName = rs.getString("LIGANAME");
                a.cupName = rs.getString("POKALNAME");
                a.jersey1 = rs.getIntByName("TRIKOT1");
                a.jersey2 = rs.getIntByName("TRIKOT2");
                // Exercise names are stored as one tilde-separated string. "Sprint~Pass" yields
                // two names, "Sprint" yields one, and null or "" yields none. String.split drops
                // trailing empty pieces, so "Sprint~" yields only "Sprint".
                String names = rs.getString("TRAININGSNAMES");
                if (names != null) {
                    if (names.contains("~")) {
                        String[] parts = names.split("~");
                        for (int i = 0; i < parts.length; i++) {
                            a.exerciseNames.add(parts[i]);
                        }
                    } else if (!names.isEmpty()) {
                        a.exerciseNames.add(names);
                    }
                }
                // BACKCOLOR holds a packed RGB int; new Color(int) ignores any alpha bits and
                // gives an opaque color.
                int rgb = rs.getIntByName("BACKCOLOR");
                a.backgroundColor = new Color(rgb);

                // Codes 1 to 7 choose the sport object; any other code leaves a.sport as the
                // TrainerProfile constructor set it.
                switch (rs.getIntByName("SPORTART")) {
                    case 1:
                        a.sport = new SoccerSport();
                        break;
                    case 2:
                        a.sport = new BasketballSport();
                        break;
                    case 3:
                        a.sport = new HandballSport();
                        break;
                    case 4:
                        a.sport = new VolleyballSport();
                        break;
                    case 5:
                        a.sport = new AmericanFootballSport();
                        break;
                    case 6:
                        a.sport = new WaterPoloSport();
                        break;
                    case 7:
                        a.sport = new HockeySport();
                        break;
                }
                instance.trainers.add(a);
            }
            // The first row is the fallback. The loop below replaces it with the profile whose id
            // equals the setting, so a missing id keeps the first row, and an empty table keeps
            // the constructor's blank profile.
            if ((instance.trainers != null) && (!instance.trainers.isEmpty())) {
                instance.currentTrainer = (TrainerProfile) instance.trainers.get(0);
            }

            for (Object z : instance.trainers) {
                TrainerProfile c = (TrainerProfile) z;
                if (c.id == mUserID) {
                    instance.currentTrainer = c;
                }
            }
            // This must follow the choice of currentTrainer, because every query in reloadData
            // filters on its id.
            instance.reloadData();

            // imageCatalog.entries is indexed by jersey number, and element 1 of each entry is
            // used as the classpath resource path. ImageIcon waits for the image to load, so the
            // widths and heights read below are real sizes.
            instance.jersey1Image = (new ImageIcon(instance.getClass().getResource(((ArrayList) instance.imageCatalog.entries.get(instance.currentTrainer.jersey1)).get(1).toString()))).getImage();
            instance.jersey2Image = (new ImageIcon(instance.getClass().getResource(((ArrayList) instance.imageCatalog.entries.get(instance.currentTrainer.jersey2)).get(1).toString()))).getImage();
            // Integer division to a third: a 90 by 120 jersey becomes 30 by 40, and the remainders
            // are dropped.
            instance.jersey1Scaled = instance.jersey1Image.getScaledInstance(instance.jersey1Image.getWidth(null) / 3, instance.jersey1Image.getHeight(null) / 3, Image.SCALE_SMOOTH);
            instance.jersey2Scaled = instance.jersey2Image.getScaledInstance(instance.jersey2Image.getWidth(null) / 3, instance.jersey2Image.getHeight(null) / 3, Image.SCALE_SMOOTH);
            
            // Both pitch images come from resource paths that belong to the current trainer's
            // sport object.
            instance.pitchImage = (new ImageIcon(instance.getClass().getResource(instance.currentTrainer.sport.pitchImagePath))).getImage();
            instance.pitchImageAlt = (new ImageIcon(instance.getClass().getResource(instance.currentTrainer.sport.pitchImageAltPath))).getImage();
        }

        return instance;
    }

    /**
     * Rebuilds the teams, players, lineups, season and trainings from the database for
     * currentTrainer. The order matters: ownTeamId is taken from the team list before any of the
     * later queries use it.
     */
    private void reloadData() {
        DbQuery rs = Main.getConnection();

        teams.clear();
        // Loads this trainer's teams plus every own team (teamType -1) of any trainer.
        rs.setSql("SELECT * FROM TR_TEAM WHERE USERIDENT= " + this.currentTrainer.id + " OR TEAMART" + "= -1");
        rs.execSql();

        while (rs.next()) {
            Team t = new Team(this.currentTrainer.id);
            t.id = rs.getIntByName("ID");
            t.club = rs.getString("VEREIN");
            t.teamName = rs.getString("TEAMNAME");
            t.userId = rs.getIntByName("USERIDENT");
            t.teamType = rs.getIntByName("TEAMART");
            t.contactPerson = rs.getString("ANSPRECHPARTNER");
            t.email = rs.getString("EMAIL");
            t.comment = rs.getString("KOMMENTAR");
            t.city = rs.getString("ORT");
            t.postalCode = rs.getString("PLZ");
            t.street = rs.getString("STRASSE");
            t.phone = rs.getString("TELEFON");
            // A crest that fails to load leaves crest null; the finally block still adds the team,
            // so one bad image never drops a team.
            try {
                BufferedImage cover_artwork = AppHelper.loadImageFromDb("TR_TEAM", "WAPPEN", t.id);
                t.crest = new ImageIcon(cover_artwork);
            } catch (Exception iIO_exception) {
                t.crest = null;
            } finally {
                teams.add(t);
            }

        }
        // If several own teams match, the last one wins. If none matches, ownTeamId keeps its old
        // value, which is 0 on a new instance.
        for (Object t : teams) {
            Team z = (Team) t;
            if ((z.teamType == -1) && (z.userId == this.currentTrainer.id)) {
                this.ownTeamId = z.id;
            }
        }

        players = Player.loadPlayers(ownTeamId);

        this.lineups.clear();
        rs.setSql("SELECT * FROM TR_AUFSTELLUNG WHERE TEAM_ID= " + this.ownTeamId);
        rs.execSql();
        while (rs.next()) {
            Lineup a = new Lineup();
            a.id = rs.getIntByName("ID");
            a.name = rs.getString("BEZEICHNUNG");
            // Every column SLOT1 to SLOT18 gives one slot, an empty column an empty slot, so slot
            // index i stays column SLOT(i+1).
            for (int i = 1; i <= 18; i++) {
                a.slots.add(new LineupSlot(rs.getString("SLOT" + i)));
            }
            this.lineups.add(a);
        }

        // The season is always created with number 1 for the current trainer and own team, and
        // then fills itself through load.
        season = new Season(1, this.currentTrainer.id, ownTeamId);
        season.load();

        this.trainings.clear();
        // Sessions come back ordered by BEGINN, so trainings is in start-time order.
        rs.setSql("SELECT * FROM TR_TRAINING " + "WHERE " + "TEAMID" + "= " + this.ownTeamId + " ORDER BY " + "BEGINN");
        rs.execSql();
        while (rs.next()) {
            TrainingSession t = new TrainingSession(this.ownTeamId);
            t.id = rs.getIntByName("ID");
            t.begin = rs.getTimestampCalendar("BEGINN");
            t.end = rs.getTimestampCalendar("ENDE");
            t.location = rs.getString("ORT");
            t.ratingComment = rs.getString("NOTEN_COMMENT");
            String uebungen1 = rs.getString("UEBUNGEN1");
            String uebungen2 = rs.getString("UEBUNGEN2");
            String uebungen3 = rs.getString("UEBUNGEN3");
            t.exercises1 = TrainingSession.parseExercises(uebungen1);
            t.exercises2 = TrainingSession.parseExercises(uebungen2);
            t.exercises3 = TrainingSession.parseExercises(uebungen3);
            // Each session gets its own copy of the trainer's exercise names, so later edits to a
            // session's list do not change the profile list.
            for (Object z : this.currentTrainer.exerciseNames) {
                t.exerciseNames.add((String) z);
            }
            new Evaluation();
            // Attendance and performance evaluations for the same session are told apart only by
            // the marker string passed in.
            t.attendance = Evaluation.loadForTraining(t.id, "~anWesenheit~");
            t.performances = Evaluation.loadForTraining(t.id, "~trainingsLEISTUNG~");

            this.trainings.add(t);
        }
    }

    /**
     * Linear search by id; returns null when no loaded player has that id.
     */
    public final Player getPlayer(int id) {
        for (Object a : this.players) {
            if (((Player) a).id == id) {
                return (Player) a;
            }
        }
        return null;
    }

    /**
     * Starts from the numbers 1 to 99 and removes each number already used by a loaded player.
     * With players wearing 7 and 10, 97 numbers remain. The argument is not consulted, so the
     * player's own number is removed too.
     */
    public final ArrayList getFreeShirtNumbers(Player player) {
        ArrayList shirts = new ArrayList();
        for (int i = 1; i < 100; i++) {
            shirts.add(i);
        }
        for (Object z : players) {
            Player p = (Player) z;
            if (p != null) {
                // The cast to Object makes this remove(Object), removing the value; without it the
                // int would be taken as an index.
                shirts.remove((Object) p.shirtNumber);
            }
        }
        return shirts;
    }

    /**
     * Searches every round of the season and returns the first match with that id, cast to Game.
     */
    public final Game getGame(int id) {
        for (Round r : (ArrayList<Round>) season.rounds) {
            for (Match m : (ArrayList<Match>) r.matches) {
                if (m.id == id) {
                    return (Game) m;
                }
            }
        }
        return null;
    }

    /**
     * Finds the highest round number that holds at least one Game and adds one. With Games in
     * rounds 2 and 5 the result is 6. With no Games the start value 1 gives 2, so the result is
     * never below 2.
     */
    public final int getNextRoundNumber() {
        int recentRound = 1;
        for (Round r : (ArrayList<Round>) season.rounds) {
            for (Match m : (ArrayList<Match>) r.matches) {
                if (m.getClass() == Game.class) {
                    if (r.number >= recentRound) {
                        recentRound = r.number;
                    }
                }
            }
        }
        return ++recentRound;
    }

    /**
     * Round 0 is never looked up and always gives null; otherwise the first round with that number
     * is returned.
     */
    public final Round getRound(int number) {
        if (number == 0) {
            return null;
        }
        for (Round r : (ArrayList<Round>) season.rounds) {
            if (r.number == number) {
                return r;
            }
        }
        return null;
    }

    /**
     * Compares against club, not teamName, and is case-sensitive; returns -1 when no team matches.
     */
    public final int getTeamIdByName(String name) {
        for (Object z : this.teams) {
            Team t = (Team) z;
            if (t.club.equals(name)) {
                return t.id;
            }
        }
        return -1;
    }

    /**
     * The argument is compared with userId, and only own teams (teamType -1) qualify.
     */
    public final Team getTeamOfUser(int name) {
        for (Object t : this.teams) {
            Team z = (Team) t;
            if ((z.teamType == -1) && (z.userId == name)) {
                return z;
            }
        }
        return null;
    }

    /**
     * Returns the club of the team with that id, which is the label used throughout the
     * statistics.
     */
    public final String getTeamName(int i) {
        for (Object z : this.teams) {
            Team t = (Team) z;
            if (t.id == i) {
                return t.club;
            }
        }
        return null;
    }
    
    public final Team getTeam(int i) {
        for (Object z : this.teams) {
            Team t = (Team) z;
            if (t.id == i) {
                return t;
            }
        }
        return null;
    }

    public final Lineup getLineup(int id) {
        for (Object a : this.lineups) {
            if (((Lineup) a).id == id) {
                return (Lineup) a;
            }
        }
        return null;
    }

    /**
     * Case-insensitive, unlike isLineupNameAvailable; a null name returns null without searching.
     */
    public final Lineup getLineupByName(String name) {
        if (name != null) {
            for (Object z : this.lineups) {
                if (((Lineup) z).name.equalsIgnoreCase(name)) {
                    return (Lineup) z;
                }
            }
        }
        return null;
    }

    /**
     * Collects the clubs of teamType 2 teams that belong to the same user as the own team. If the
     * own team is not loaded, uID stays 0 and only teams with userId 0 match.
     */
    public final ArrayList getOpponentNames() {
        ArrayList a = new ArrayList();
        Team own = getTeam(this.ownTeamId);
        int uID = 0;
        if (own != null) {
            uID = own.userId;
        }
        for (Object t : this.teams) {
            Team z = (Team) t;
            if ((z.teamType == 2) && (z.userId == uID)) {
                a.add(z.club);
            }

        }
        return a;
    }

    /**
     * The name clashes only with a lineup whose id is different, so renaming lineup 4 to its own
     * current name still passes. The comparison is case-sensitive.
     */
    public final boolean isLineupNameAvailable(String name, int id) {
        for (Object l : this.lineups) {
            Lineup lineup = (Lineup) l;
            if (lineup.name.equals(name)) {
                if (lineup.id != id) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Includes every match type in which the team is home or guest, in round order.
     */
    public final ArrayList getMatchesOfTeam(int id) {
        ArrayList a = new ArrayList();
        for (Round r : (ArrayList<Round>) season.rounds) {
            for (Match m : (ArrayList<Match>) r.matches) {
                if ((m.homeTeamId == id) || (m.guestTeamId == id)) {
                    a.add(m);
                }
            }
        }
        return a;
    }

    /**
     * Type 2 is the type that getGameStatistics labels "Liga".
     */
    public final ArrayList getLeagueMatchesOfTeam(int id) {
        ArrayList a = new ArrayList();
        for (Round r : (ArrayList<Round>) season.rounds) {
            for (Match m : (ArrayList<Match>) r.matches) {
                if (m.type == 2) {
                    if ((m.homeTeamId == id) || (m.guestTeamId == id)) {
                        a.add(m);
                    }
                }
            }
        }
        return a;
    }

    /**
     * Builds one row per training session in start order. The first cell is a date label (day
     * number, a dot, the short month name in the default locale, then the year), followed by the
     * values of this player's performance evaluations in list order.
     */
    public final ArrayList getTrainingRatings(int id) {
        ArrayList a = new ArrayList();
        for (Object z : this.trainings) {
            TrainingSession t = (TrainingSession) z;
            ArrayList l = new ArrayList();

            l.add(t.begin.get(GregorianCalendar.DAY_OF_MONTH) + ". " + t.begin.getDisplayName(
                    GregorianCalendar.MONTH,
                    GregorianCalendar.SHORT,
                    Locale.getDefault())
                    + " " + t.begin.get(GregorianCalendar.YEAR));

            for (Object x : t.performances) {
                Evaluation e = (Evaluation) x;
                if (e.playerId == id) {
                    l.add(e.value);
                }
            }
            a.add(l);
        }

        return a;
    }

    /**
     * Builds one row per Game in the season. Each row holds a label, the minutes played, and
     * sport-specific event counts: sport types 1 to 7 add 7, 4, 3, 3, 5, 4 and 5 counts. Any other
     * sport type leaves rows with just the first two cells.
     */
    public final ArrayList getGameStatistics(int id) {
        ArrayList a = new ArrayList();
        for (Round r : (ArrayList<Round>) season.rounds) {
            for (Match m : (ArrayList<Match>) r.matches) {
                if (m.getClass() == Game.class) {
                    ArrayList l = new ArrayList();
                    String team = "";
                    // The opponent is whichever side is not the own team. When the own team is
                    // neither side, the home team's name is used.
                    if (m.homeTeamId == this.ownTeamId) {
                        team = getTeamName(m.guestTeamId);
                    } else {
                        team = getTeamName(m.homeTeamId);
                    }
                    String type = "";
                    // Match types outside 0 to 2 leave type empty, so the label reads like "3 Sp.
                    // : club".
                    switch (m.type) {
                        case 0:
                            type = "Test";
                            break;
                        case 1:
                            type = "Pokal";
                            break;
                        case 2:
                            type = "Liga";
                            break;
                    }
                    int played = ((Game) m).getPlayingTime(id);
                    if (played == -1) { // wasnt in team
                        played = 0;
                    }
                    l.add(Integer.toString(m.roundNumber) + " Sp. " + type + ": " + team);
                    l.add(Integer.toString(played));
                    switch (this.currentTrainer.sport.type) {
                        case 1:
                            l.add(((Game) m).countEvents(id, 1, null, "Tore"));
                            l.add(((Game) m).countEvents(id, 2, null, "Tore"));
                            l.add(((Game) m).countEvents(id, 1, null, "Wechsel"));
                            l.add(((Game) m).countEvents(id, 2, null, "Wechsel"));
                            l.add(((Game) m).countEvents(id, 1, "Gelbe Karte", "Karten"));
                            l.add(((Game) m).countEvents(id, 1, "Gelb-/Rote Karte", "Karten"));
                            l.add(((Game) m).countEvents(id, 1, "Rote Karte", "Karten"));
                            break;
                        case 2:
                            l.add(((Game) m).countEvents(id, -1, null, "Punkte"));
                            l.add(((Game) m).countEvents(id, -1, null, "Rebounds"));
                            l.add(((Game) m).countEvents(id, -1, null, "Steals"));
                            l.add(((Game) m).countEvents(id, -1, null, "Fouls"));
                            break;
                        case 3:
                            l.add(((Game) m).countEvents(id, 1, null, "Tore"));
                            l.add(((Game) m).countEvents(id, 2, null, "Tore"));
                            l.add(((Game) m).countEvents(id, -1, null, "Zeitstrafen"));
                            break;
                        case 4:
                            l.add(((Game) m).countEvents(id, -1, null, "Punkte"));
                            l.add(((Game) m).countEvents(id, -1, null, "Fehler"));
                            l.add(((Game) m).countEvents(id, -1, null, "Asse"));
                            break;
                        case 5:
                            l.add(((Game) m).countEvents(id, -1, null, "Punkte"));
                            l.add(((Game) m).countEvents(id, -1, null, "Passes"));
                            l.add(((Game) m).countEvents(id, -1, null, "Interceptions"));
                            l.add(((Game) m).countEvents(id, -1, null, "Sacks"));
                            l.add(((Game) m).countEvents(id, -1, null, "Fouls"));
                            break;
                        case 6:
                            l.add(((Game) m).countEvents(id, -1, null, "Tore"));
                            l.add(((Game) m).countEvents(id, 1, "Gelbe Karte", "Karten"));
                            l.add(((Game) m).countEvents(id, 1, "Rote Karte", "Karten"));
                            l.add(((Game) m).countEvents(id, 1, null, "Zeitstrafen"));
                            break;
                        case 7:
                            l.add(((Game) m).countEvents(id, 1, null, "Tore"));
                            l.add(((Game) m).countEvents(id, 2, null, "Tore"));
                            l.add(((Game) m).countEvents(id, 1, "Grüne Karte", "Karten"));
                            l.add(((Game) m).countEvents(id, 1, "Gelbe Karte", "Karten"));
                            l.add(((Game) m).countEvents(id, 1, "Rote Karte", "Karten"));
                            break;
                    }
                    a.add(l);
                }
            }
        }
        return a;
    }

    /**
     * The header array has one more entry than the trainer has exercise names: "Datum" first, then
     * the names in profile order.
     */
    public final String[] getTrainingHeaders() {
        ArrayList a = new ArrayList();
        a.add("Datum");
        for (Object z : this.currentTrainer.exerciseNames) {
            a.add((String) z);
        }

        String[] b = new String[a.size()];
        for (int i = 0; i < a.size(); i++) {
            b[i] = (String) a.get(i);
        }

        return b;
    }

    /**
     * Copies the sport's position names into a new array, so changes to the array do not reach the
     * sport's list.
     */
    public final String[] getPositionNames() {
        ArrayList b = this.currentTrainer.sport.positionNames;
        String[] a = new String[b.size()];
        for (int i = 0; i < b.size(); i++) {
            a[i] = (String) b.get(i);
        }
        return a;
    }

    public final TrainingSession getTraining(int id) {
        for (Object z : this.trainings) {
            TrainingSession t = (TrainingSession) z;
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /**
     * Adds the exercise to every session and gives each loaded player a zero performance
     * evaluation for it in that session, then adds it to the profile and saves it.
     */
    public final void addExercise(String exercise) {

        // Save in training data
        for (Object z : this.trainings) {
            TrainingSession t = (TrainingSession) z;
            for (Object n : t.exerciseNames) {
                String name = (String) n;
                // A case-insensitive match in any session ends the whole method at once. Sessions
                // after it, and the profile step, are then skipped.
                if (exercise.equalsIgnoreCase(name)) {
                    return;
                }
            }
            t.exerciseNames.add(exercise);

            for (Object o : this.players) {
                Player p = (Player) o;
                t.performances.add(new Evaluation(p.id, t.id, exercise, 0));
            }
        }

        // Save in Trainer Profile
        for (Object o : this.currentTrainer.exerciseNames) {
            String b = (String) o;
            // The profile is saved only when the name is new to it.
            if (b.equalsIgnoreCase(exercise)) {
                return;
            }
        }
        this.currentTrainer.exerciseNames.add(exercise);
        this.currentTrainer.save();

    }

    /**
     * Removal is case-sensitive and uses the exact string. The profile is saved before the
     * TR_LEISTUNG rows with that bezeichnung are deleted.
     */
    public final void removeExercise(String exercise) {
        for (Object n : this.trainings) {
            TrainingSession t = (TrainingSession) n;
            t.exerciseNames.remove((String) exercise);
        }
        this.currentTrainer.exerciseNames.remove((String) exercise);
        this.currentTrainer.save();

        DbQuery rs = Main.getSecondaryConnection();
        // Single quotes are doubled so the name stays one SQL string literal: O'Neil becomes
        // O''Neil.
        rs.executeSql("DELETE FROM TR_LEISTUNG WHERE bezeichnung='" + exercise.replace("'", "''") + "'");
        rs.execSql();
    }

    public final TrainerProfile getTrainerProfile(int id) {
        for (Object z : this.trainers) {
            TrainerProfile t = (TrainerProfile) z;
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /**
     * Adds the game to the round with its number. When no such round exists, a new round is
     * created and appended, so season.rounds is not kept in number order.
     */
    public final void addGame(Game g) {
        Round r = getRound(g.roundNumber);
        if (r == null) {
            r = new Round(g.roundNumber, 1, instance.ownTeamId);
            season.rounds.add(r);
        }
        r.matches.add(g);
    }

    public final ArrayList getLineupNames() {
        ArrayList a = new ArrayList();
        for (Object z : this.lineups) {
            Lineup r = (Lineup) z;
            a.add(r.name);
        }
        return a;
    }

    /**
     * A round holds at most one Game of each type. Returns false when round num already has a Game
     * of this type with a different id, so gameID lets a game being edited keep its own slot.
     */
    public final boolean isMatchdayFree(int num, int type, int gameID) {
        for (Round r : (ArrayList<Round>) this.season.rounds) {
            if (r.number == num) {
                for (Match m : (ArrayList<Match>) r.matches) {
                    if (m.getClass() == Game.class) {
                        if (m.type == type) {
                            if (m.id != gameID) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Deletes and commits the team row, then drops every match in which the team is home or guest,
     * and finally removes the team from the list.
     */
    public final void deleteTeam(Team team) {
        // DB
        DbQuery rs = Main.getConnection();
        QueryBuilder querySet = new QueryBuilder();
        querySet.startDelete("TR_TEAM");
        querySet.addWhereInt("ID", team.id);
        querySet.finishDelete();
        rs.executeRecord(querySet);
        rs.commit();
        // Season
        for (Round r : (ArrayList<Round>) this.season.rounds) {
            // Walking backwards keeps the remaining indices valid while matches are removed.
            for (int i = r.matches.size() - 1; i >= 0; i--) {
                if (((Match) r.matches.get(i)).homeTeamId == team.id || ((Match) r.matches.get(i)).guestTeamId == team.id) {
                    r.matches.remove(i);
                }
            }
        }
        // this
        this.teams.remove(team);
    }

    /**
     * Deletes the lineup row through the secondary connection, then removes the lineup from the
     * in-memory list.
     */
    public final void deleteLineup(Lineup lineup) {
        // DB
        DbQuery rs = Main.getSecondaryConnection();
        QueryBuilder querySet = new QueryBuilder();
        querySet.startDelete("TR_AUFSTELLUNG");
        querySet.addWhereInt("ID", lineup.id);
        querySet.finishDelete();
        rs.executeRecord(querySet);

        // this
        this.lineups.remove(lineup);
    }

    /**
     * Deletes the training row through the secondary connection, then removes the session from the
     * in-memory list.
     */
    public final void deleteTraining(TrainingSession training) {
        // DB
        DbQuery rs = Main.getSecondaryConnection();
        QueryBuilder querySet = new QueryBuilder();
        querySet.startDelete("TR_TRAINING");
        querySet.addWhereInt("ID", training.id);
        querySet.finishDelete();
        rs.executeRecord(querySet);

        // this
        this.trainings.remove(training);
    }

    /**
     * If the game's round is not loaded, only the database row is deleted.
     */
    public final void deleteGame(Game game) {
        // DB
        AppHelper.deleteById("TR_GAME", game.id);
        // Season
        Round r = this.getRound(game.roundNumber);
        if (r != null) {
            r.matches.remove(game);
        }
    }

    /**
     * Deletes and commits the player row, then clears every in-memory reference to the player:
     * lineup slots, training evaluations, and game ratings and events.
     */
    public final void deletePlayer(Player player) {
        // DB
        DbQuery rs = Main.getConnection();
        QueryBuilder querySet = new QueryBuilder();
        querySet.startDelete("TR_PLAYER");
        querySet.addWhereInt("ID", player.id);
        querySet.finishDelete();
        rs.executeRecord(querySet);
        rs.commit();
        // Aufstellungen
        for (Object z : this.lineups) {
            Lineup l = (Lineup) z;
            for (int i = l.slots.size() - 1; i >= 0; i--) {
                if (((LineupSlot) l.slots.get(i)).getPlayerId() == player.id) {
                    // The slot is replaced, not removed, so slot index i still matches column
                    // SLOT(i+1). The matching column is then blanked in the database with its own
                    // commit.
                    l.slots.set(i, new LineupSlot(null));
                    // Remove from Database
                    int slot = i + 1;
                    DbQuery rs3 = Main.getConnection();
                    QueryBuilder sets = new QueryBuilder();
                    sets.beginSave("TR_AUFSTELLUNG", l.id);
                    sets.addUpdateString("SLOT" + slot, "");
                    sets.save();
                    rs3.executeRecord(sets);
                    rs3.commit();
                }
            }
        }
        // Trainings
        for (Object z : this.trainings) {
            TrainingSession t = (TrainingSession) z;
            for (int i = t.attendance.size() - 1; i >= 0; i--) {
                if (((Evaluation) t.attendance.get(i)).playerId == player.id) {
                    t.attendance.remove(i);
                }
            }
            for (int i = t.performances.size() - 1; i >= 0; i--) {
                if (((Evaluation) t.performances.get(i)).playerId == player.id) {
                    t.performances.remove(i);
                }
            }
        }
        for (Round r : (ArrayList<Round>) this.season.rounds) {
            for (Match m : (ArrayList<Match>) r.matches) {
                if (m.getClass() == Game.class) {
                    Game g = (Game) m;
                    // Ratings and events where the player is the main actor are removed. Events
                    // that only name the player as otherPlayerId are kept, with that field set to
                    // 0.
                    for (int i = g.ratings.size() - 1; i >= 0; i--) {
                        if (((Evaluation) g.ratings.get(i)).playerId == player.id) {
                            g.ratings.remove(i);
                        }
                    }
                    for (int i = g.events.size() - 1; i >= 0; i--) {
                        if (((GameEvent) g.events.get(i)).playerId == player.id) {
                            g.events.remove(i);
                        } else if (((GameEvent) g.events.get(i)).otherPlayerId == player.id) {
                            ((GameEvent) g.events.get(i)).otherPlayerId = 0;
                        }
                    }
                }
            }
        }

        // this
        this.players.remove(player);

    }

    /**
     * Despite the name, the stored value is compared with trainer profile ids in getInstance, and
     * 0 there means none is set.
     */
    public static int getCurrentTeamId() {
        String text = Settings.getUserString("Trainer_currentTeam");
        return NumberParser.parseInt(text);
    }

    /**
     * Only stores the setting; the loaded model keeps its current trainer until needsReload is set
     * and getInstance runs again.
     */
    public static void setCurrentTeamId(int userId) {
        Settings.saveUserValue("Trainer_currentTeam", Integer.valueOf(userId));
    }
}
