/*
 * Exercises the trainer product's "Team" and "Spiele" modules on the running program's database.
 * profile() saves a new profile with its own team and makes it current. reload() flags the
 * TeamManager singleton for a reload and has the open trainer modules reload, so each test first
 * writes data and then reads it back through the model. The tests drive Swing controls on the
 * event thread through the DialogSteps helpers and check both the reloaded TeamManager and what
 * the modules show. @Before records the error log's length so that @After can require that nothing
 * was logged after it, and also that no dialog is left open and nothing was thrown.
 */
package app.trainer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.button;
import static testsupport.DialogSteps.press;
import static testsupport.DialogSteps.flush;
import static testsupport.DialogSteps.answer;
import static testsupport.DialogSteps.message;
import static testsupport.DialogSteps.edt;
import static testsupport.DialogSteps.field;
import static testsupport.DialogSteps.open;
import static testsupport.DialogSteps.tab;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.trainer.Game;
import app.trainer.Lineup;
import app.trainer.LineupSlot;
import app.trainer.Match;
import app.trainer.Player;
import app.trainer.Round;
import app.trainer.Team;
import app.trainer.TeamManager;
import app.trainer.TrainerProfile;
import app.trainer.data.sports.SoccerSport;
import testsupport.CleanRun;
import testsupport.RunningProgram;

/**
 * The trainer product's modules "Team" and "Spiele", opened as its module list opens them, on
 * the running program's database. Each test works in a profile of its own, made current as the
 * module "Einstellungen" does.
 */
public class TrainerModulesTest {

    /**
     * The error log's length at the start of the test. Only text past this offset counts as this
     * test's errors.
     */
    private int logLength;

    @Before
    public void start() throws Exception {
        RunningProgram.start();
        logLength = RunningProgram.errorLog().length();
    }

    @After
    public void noDialogLeftAndNothingThrown() throws Exception {
        CleanRun.noDialog();
        CleanRun.nothingThrown();
        assertEquals("", CleanRun.errorsSince(logLength));
    }

    @Test
    public void teamWithItsPlayerAndAnOpponentIsSavedAndLoaded() throws Exception {
        profile("SV Kader");
        TrainerModule frame = open(TrainerModule.class, "Team");
        final Container players = tab(frame, "Spieler");
        final Container opponents = tab(frame, "Gegner");
        edt(new Runnable() {
            public void run() {
                field(players, "Name", JTextField.class).setText("Anna Adler");
                // The shirt number box is set with an Integer, and the expected "7 Anna Adler"
                // shows the item was accepted.
                field(players, "Rückennummer", JComboBox.class).setSelectedItem(Integer.valueOf(7));
                button(players, "Speichern").doClick();
                field(opponents, "Verein", JTextField.class).setText("FC Gegner");
                field(opponents, "Ort", JTextField.class).setText("Bonn");
                button(opponents, "Speichern").doClick();
            }
        });
        TeamManager model = reload();
        // Players print as number and name, and the saved player must belong to the own team.
        assertEquals("[7 Anna Adler]", model.players.toString());
        assertEquals(model.ownTeamId, ((Player) model.players.get(0)).teamId);
        assertEquals("[FC Gegner]", model.getOpponentNames().toString());
        assertEquals("Bonn", model.getTeam(model.getTeamIdByName("FC Gegner")).city);
        // The module's own list must also show the single player after the reload.
        assertEquals(1, frame.playerList.getModel().getSize());
    }

    @Test
    public void deletingAPlayerEmptiesOnlyHisLineupSlot() throws Exception {
        TeamManager model = profile("SV Aufstellung");
        Player arno = player(model, "Arno", 1);
        Player bert = player(model, "Bert", 2);
        Lineup lineup = new Lineup();
        lineup.name = "4-4-2";
        // A slot string starts with the player id. For Bert its last field, 3, comes back from
        // getColumn().
        lineup.slots.add(new LineupSlot(arno.id + ";1;1"));
        lineup.slots.add(new LineupSlot(bert.id + ";2;3"));
        lineup.save(model.ownTeamId);
        reload();
        final TrainerModule frame = open(TrainerModule.class, "Team");
        edt(new Runnable() {
            public void run() {
                // Index 0 is taken to be Arno, since Bert is the player expected to remain.
                frame.playerList.setSelectedIndex(0);
            }
        });
        // press returns the dialog the click opened, here the question that must be confirmed
        // before deleting.
        Dialog question = press(button(tab(frame, "Spieler"), "Löschen"));
        assertNotNull("no dialog after Löschen", question);
        answer(question, JOptionPane.YES_OPTION, null);

        model = reload();
        assertEquals("[2 Bert]", model.players.toString());
        List<LineupSlot> slots = model.getLineupByName("4-4-2").slots;
        // Two slots were saved but the reloaded lineup has 18. Arno's slot keeps its place with
        // player id 0, while Bert's keeps both its id and its column.
        assertEquals(18, slots.size());
        assertEquals(0, slots.get(0).getPlayerId());
        assertEquals(bert.id, slots.get(1).getPlayerId());
        assertEquals(3, slots.get(1).getColumn());
    }

    @Test
    public void aNewGameIsFiledUnderItsMatchdayOncePerType() throws Exception {
        TeamManager model = profile("SV Spieltag");
        opponent(model, "TSV Gast");
        reload();
        GamesFrame frame = open(GamesFrame.class, "Spiele");
        Container games = tab(frame, "Spiele");
        // The own team plays at home on matchday 4. "Liga" comes back as type 2, and the table
        // shows the matchday in column 0 and the type name in column 1.
        enterGame(games, "Liga", 4, "SV Spieltag", "TSV Gast", "3:1");
        press(button(games, "Speichern"));

        model = reload();
        Round round = model.getRound(4);
        assertNotNull(round);
        assertEquals(1, round.matches.size());
        Game game = (Game) round.matches.get(0);
        assertEquals(2, game.type);
        assertEquals("3:1", game.result);
        assertEquals(4, frame.matchTable.getValueAt(0, 0));
        assertEquals("Liga", frame.matchTable.getValueAt(0, 1));

        // a second league game of the own team on that matchday is refused, a cup game is filed
        enterGame(games, "Liga", 4, "TSV Gast", "SV Spieltag", "0:0");
        // A second league game of the own team on matchday 4 is refused. The message is read
        // before the dialog is answered, because answering closes it.
        Dialog refused = press(button(games, "Speichern"));
        assertNotNull("no dialog after Speichern", refused);
        String message = message(refused);
        answer(refused, JOptionPane.OK_OPTION, null);
        assertEquals("Am 4. Spieltag gibt es schon ein Spiel dieser Art.", message);
        // A cup game on the same matchday is accepted, which leaves two matches in round 4.
        enterGame(games, "Pokal", 4, "TSV Gast", "SV Spieltag", "0:2 (n.V.)");
        press(button(games, "Speichern"));
        assertEquals(2, reload().getRound(4).matches.size());
    }

    @Test
    public void standingsCountLeagueResultsOfOwnTeamAndOpponents() throws Exception {
        TeamManager model = profile("SV Tabelle");
        Team a = opponent(model, "Alpha");
        Team b = opponent(model, "Beta");
        model = reload();
        // These calls save two league games of type 2 in rounds 1 and 2, a type 0 game of the own
        // team against Beta, and a type 2 game in round 3.
        game(new Game(), 2, 1, model.ownTeamId, a.id, "2:1");
        game(new Match(), 2, 2, a.id, b.id, "1:1");
        game(new Game(), 0, 2, model.ownTeamId, b.id, "0:5");
        game(new Match(), 2, 3, a.id, b.id, "4:0");
        reload();
        GamesFrame frame = open(GamesFrame.class, "Spiele");
        final Container standings = tab(frame, "Tabelle");
        edt(new Runnable() {
            public void run() {
                // Setting the first spinner to 2 limits the table to matchdays up to 2, so the 4:0
                // of round 3 is left out.
                RunningProgram.find(standings, JSpinner.class).get(0).setValue(Integer.valueOf(2));
            }
        });
        JTable table = RunningProgram.find(standings, JTable.class).get(0);
        List<String> rows = new ArrayList<String>();
        for (int row = 0; row < 3; row++) {
            StringBuilder text = new StringBuilder();
            for (int column = 0; column < table.getColumnCount(); column++) {
                text.append(table.getValueAt(row, column)).append(' ');
            }
            rows.add(text.toString().trim());
        }
        // Worked numbers: the own team counts 1 game and 1 win, goals 2:1, difference 1, 3 points.
        // Beta counts only the 1:1 draw, since the type 0 game 0:5 is not counted. Alpha counts 2
        // games, 1 draw and 1 loss, goals 2:3, difference -1, 1 point.
        assertEquals("[1. SV Tabelle 1 1 0 0 2 1 1 3, 2. Beta 1 0 1 0 1 1 0 1, 3. Alpha 2 0 1 1 2 3 -1 1]", rows.toString());
    }

    @Test
    public void thePitchToolsPlacePlayerBallAndGoal() throws Exception {
        profile("SV Taktik");
        final TrainerModule frame = open(TrainerModule.class, "Team");
        final Container lineups = tab(frame, "Aufstellungen");
        final JToolBar bar = RunningProgram.find(lineups, JToolBar.class).get(0);
        final JLayeredPane layers = RunningProgram.find(lineups, JLayeredPane.class).get(0);
        final int before = layers.getComponentCount();
        edt(new Runnable() {
            public void run() {
                RunningProgram.find(frame, JTabbedPane.class).get(0).setSelectedComponent(lineups);
            }
        });
        // the bar: Feld, Spieler, Ball, Tor, ...; player and goal offer their symbols in a menu, the ball is taken at once
        for (int i = 1; i <= 3; i++) {
            final JButton tool = (JButton) bar.getComponent(i);
            // The tool's symbol menu is read from the field "menu" of its first action listener.
            // The ball (i == 2) has none.
            final JPopupMenu menu = (i == 2) ? null : (JPopupMenu) field(tool.getActionListeners()[0], "menu");
            assertTrue("symbols of tool " + i, menu == null || menu.getComponentCount() > 0);
            final int x = 20 * i;
            edt(new Runnable() {
                public void run() {
                    tool.doClick();
                    if (menu != null) {
                        // The popup is hidden before its first symbol is clicked, so no menu is
                        // left showing after the loop.
                        menu.setVisible(false);
                        ((JMenuItem) menu.getComponent(0)).doClick();
                    }
                    // A single click at x = 20 * i, y = 20 places the chosen item, each tool at
                    // its own spot.
                    layers.dispatchEvent(new MouseEvent(layers, MouseEvent.MOUSE_CLICKED, 0, 0, x, 20, 1, false));
                }
            });
        }
        // Each of the three tools must add exactly one component to the pitch.
        assertEquals(before + 3, layers.getComponentCount());
    }

    // ------------------------------------------------------------------ setup as the modules do it

    /** A new profile with its own team, made current as "Einstellungen" saves it. */
    private static TeamManager profile(String club) throws Exception {
        TrainerProfile profile = new TrainerProfile();
        profile.sport = new SoccerSport();
        profile.backgroundColor = Color.WHITE;
        profile.jersey1 = 1;
        profile.jersey2 = 2;
        profile.leagueName = "Kreisliga";
        profile.save();
        Team own = new Team(profile.id);
        // Only this team gets teamType -1, whereas opponent() leaves the type as Team sets it.
        own.teamType = -1;
        own.club = club;
        own.save();
        // The profile id is what becomes current, and every later save here uses
        // currentTrainer.id.
        TeamManager.setCurrentTeamId(profile.id);
        return reload();
    }

    /**
     * Callers use the returned instance instead of keeping an earlier reference, so they always
     * read the reloaded data.
     */
    private static TeamManager reload() {
        TeamManager.getInstance().needsReload = true;
        TrainerModule.reloadModules();
        return TeamManager.getInstance();
    }

    private static Player player(TeamManager model, String name, int number) {
        Player player = new Player();
        player.teamId = model.ownTeamId;
        player.name = name;
        player.shirtNumber = number;
        player.save();
        return player;
    }

    private static Team opponent(TeamManager model, String club) {
        Team team = new Team(model.currentTrainer.id);
        team.club = club;
        team.save();
        return team;
    }

    /**
     * Accepts a Game or a plain Match, and saves it under the current trainer's id.
     */
    private static void game(Match match, int type, int round, int home, int guest, String result) {
        match.type = type;
        match.roundNumber = round;
        match.homeTeamId = home;
        match.guestTeamId = guest;
        match.result = result;
        match.save(TeamManager.getInstance().currentTrainer.id);
    }

    private static void enterGame(final Container games, final String type, final int round, final String home,
            final String guest, final String result) throws Exception {
        // All five fields are set on the event thread within one Runnable, so Speichern sees a
        // complete game.
        edt(new Runnable() {
            public void run() {
                field(games, "Art", JComboBox.class).setSelectedItem(type);
                field(games, "Spieltag", JSpinner.class).setValue(Integer.valueOf(round));
                select(field(games, "Heim", JComboBox.class), home);
                select(field(games, "Gast", JComboBox.class), guest);
                field(games, "Ergebnis (x:y)", JTextField.class).setText(result);
            }
        });
    }

    /**
     * Matches items by their String.valueOf text. When several match, the last one wins, and if
     * none matches the selection stays as it was.
     */
    private static void select(JComboBox box, String text) {
        for (int i = 0; i < box.getItemCount(); i++) {
            if (text.equals(String.valueOf(box.getItemAt(i)))) {
                box.setSelectedIndex(i);
            }
        }
    }
}
