/*
 * Builds the games module: a table of every match of the season beside an edit form, an event list
 * and a rating table, plus a second tab with the league standings up to a chosen matchday.
 * loadContent creates the controls once, and refreshContent must come after it, since it refills
 * every box and table from the TeamManager singleton and ends by showing a blank match. The
 * matches list is filled in the same loop and order as the table rows, so a selected row index
 * picks its Match directly. The shown match lives in match, and event edits stay in a local copy
 * until saveMatch builds a new object from the form.
 */
package app.trainer.gui;

import Tools.swing.AppHelper;

import app.main.ModuleFrame;
import app.trainer.Evaluation;
import app.trainer.Game;
import app.trainer.GameEvent;
import app.trainer.Lineup;
import app.trainer.Match;
import app.trainer.Player;
import app.trainer.Round;
import app.trainer.Team;
import app.trainer.TeamManager;
import app.trainer.editor.Standings;
import app.trainer.view.PitchPanel;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

/**
 * Modul "Spiele": die Spiele der Saison mit Ergebnis, Treffpunkt, Aufstellung, Ereignissen und
 * Spielernoten, der Spielbericht und die Ligatabelle.
 */
public class GamesFrame extends ModuleFrame {

    /**
     * Indexed both by Match.type and by typeBox's selected index, so the array order is the stored
     * type code: 0 Test, 1 Pokal, 2 Liga.
     */
    static final String[] TYPES = { "Test", "Pokal", "Liga" };

    private TeamManager model;
    /**
     * Parallel to the rows of matchTable: entry i is the Match shown in row i.
     */
    private ArrayList matches = new ArrayList();
    /**
     * Holds the buttons made through button(), which are the only ones onActivate enables or
     * disables.
     */
    private ArrayList buttons = new ArrayList();
    JTable matchTable;
    private JTable eventTable, ratingTable, standingsTable;
    private JComboBox typeBox, homeBox, guestBox, lineupBox, categoryBox, detailBox, playerBox, otherBox;
    private JSpinner roundSpinner, startSpinner, meetingSpinner, minuteSpinner, standingsSpinner;
    private JTextField meetingPointField, venueField, refereeField, resultField, commentField;
    /**
     * The match shown in the form; saveMatch reads its id and old matchday, and deleteMatch its
     * id.
     */
    private Match match;
    /**
     * Working copy of the shown game's events; addEvent and removeEvent change it, and saveMatch
     * hands it to the new Game.
     */
    private ArrayList events = new ArrayList();

    public GamesFrame() {
    }

    @Override
    protected String getModuleTitle() {
        return "Spiele";
    }

    @Override
    protected void loadContent() {
        matchTable = TrainerModule.readOnlyTable();
        matchTable.getSelectionModel().addListSelectionListener(new MatchSelectionListener(this));
        typeBox = new JComboBox(TYPES);
        roundSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
        homeBox = new JComboBox();
        guestBox = new JComboBox();
        startSpinner = TrainerModule.dateSpinner();
        meetingSpinner = TrainerModule.dateSpinner();
        meetingPointField = new JTextField();
        venueField = new JTextField();
        refereeField = new JTextField();
        resultField = new JTextField();
        commentField = new JTextField();
        lineupBox = new JComboBox();
        JPanel form = TrainerModule.form(new String[] { "Art", "Spieltag", "Heim", "Gast", "Beginn", "Treffzeit", "Treffpunkt", "Spielort",
                "Schiedsrichter", "Ergebnis (x:y)", "Kommentar", "Aufstellung" }, new JComponent[] { typeBox, roundSpinner, homeBox, guestBox,
                startSpinner, meetingSpinner, meetingPointField, venueField, refereeField, resultField, commentField, lineupBox });
        // Ereignisse
        eventTable = TrainerModule.readOnlyTable();
        minuteSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        categoryBox = new JComboBox();
        detailBox = new JComboBox();
        // Editable so a typed detail can be entered besides the card names offered in the list.
        detailBox.setEditable(true);
        playerBox = new JComboBox();
        otherBox = new JComboBox();
        JPanel eventPanel = new JPanel(new BorderLayout());
        eventPanel.add(TrainerModule.buttonBar(minuteSpinner, categoryBox, detailBox, playerBox, otherBox,
                button("Hinzufügen", new AddEventListener(this)), button("Entfernen", new RemoveEventListener(this))), BorderLayout.NORTH);
        eventPanel.add(new JScrollPane(eventTable), BorderLayout.CENTER);
        ratingTable = new JTable();
        JTabbedPane details = new JTabbedPane();
        details.addTab("Ereignisse", eventPanel);
        details.addTab("Noten", new JScrollPane(ratingTable));
        JPanel right = new JPanel(new GridLayout(2, 1));
        right.add(new JScrollPane(form));
        right.add(details);
        JPanel gamePanel = new JPanel(new BorderLayout());
        gamePanel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(matchTable), right), BorderLayout.CENTER);
        // Made directly rather than through button(), so onActivate never disables the Neu button.
        JButton newButton = new JButton("Neu");
        newButton.addActionListener(new NewMatchListener(this));
        gamePanel.add(TrainerModule.buttonBar(newButton, button("Speichern", new SaveMatchListener(this)),
                button("Löschen", new DeleteMatchListener(this)), button("Spielbericht drucken", new MatchReportListener(this))), BorderLayout.SOUTH);
        // Tabelle
        standingsTable = TrainerModule.readOnlyTable();
        standingsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
        standingsSpinner.addChangeListener(new StandingsRoundListener(this));
        JPanel standingsPanel = new JPanel(new BorderLayout());
        standingsPanel.add(TrainerModule.buttonBar(new JLabel("bis Spieltag"), standingsSpinner), BorderLayout.NORTH);
        standingsPanel.add(new JScrollPane(standingsTable), BorderLayout.CENTER);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Spiele", gamePanel);
        tabs.addTab("Tabelle", standingsPanel);
        getContentPane().add(tabs, BorderLayout.CENTER);
    }

    @Override
    protected void refreshContent() {
        model = TeamManager.getInstance();
        // Each box gets its own model over the same team objects, so a selection in one does not
        // move the other, and saveMatch can compare the picks by identity.
        homeBox.setModel(new DefaultComboBoxModel(model.teams.toArray()));
        guestBox.setModel(new DefaultComboBoxModel(model.teams.toArray()));
        ArrayList lineups = new ArrayList(model.lineups);
        // The leading blank entry means no lineup: showMatch selects it when getLineup returns
        // null, and saveMatch stores lineup id 0 for it.
        lineups.add(0, "");
        lineupBox.setModel(new DefaultComboBoxModel(lineups.toArray()));
        categoryBox.setModel(new DefaultComboBoxModel(model.currentTrainer.sport.eventNames.toArray()));
        ArrayList cards = new ArrayList(model.currentTrainer.sport.cardNames);
        cards.add(0, "");
        detailBox.setModel(new DefaultComboBoxModel(cards.toArray()));
        // toArray copies the list before the blank is inserted, so playerBox has no blank, because
        // an event needs a player, while otherBox gets one for an optional second player stored as
        // 0.
        ArrayList players = new ArrayList(model.players);
        playerBox.setModel(new DefaultComboBoxModel(players.toArray()));
        players.add(0, "");
        otherBox.setModel(new DefaultComboBoxModel(players.toArray()));
        // Cleared and refilled in the same loop as the rows, which keeps the two aligned by index.
        matches.clear();
        DefaultTableModel rows = new DefaultTableModel(new Object[] { "Spieltag", "Art", "Heim", "Gast", "Ergebnis", "Beginn" }, 0);
        for (Object r : model.season.rounds) {
            for (Object o : ((Round) r).matches) {
                Match m = (Match) o;
                matches.add(m);
                // Only a Game carries a start time; other matches get an empty Beginn cell.
                rows.addRow(new Object[] { m.roundNumber, TYPES[m.type], model.getTeamName(m.homeTeamId), model.getTeamName(m.guestTeamId), m.result,
                        (m instanceof Game) ? AppHelper.formatDateShort(((Game) m).startTime) + " " + AppHelper.formatTime(((Game) m).startTime) : "" });
            }
        }
        matchTable.setModel(rows);
        // Shows the standings up to the round before the next one, but at least 1: a next round of
        // 5 gives 4, and a next round of 1 gives 1.
        standingsSpinner.setValue(Math.max(1, model.getNextRoundNumber() - 1));
        showStandings();
        // Ends on a blank form, so the previous selection and any unsaved edits are dropped.
        newMatch();
    }

    @Override
    protected void onActivate(boolean enabled) {
        for (Object b : buttons) {
            ((JButton) b).setEnabled(enabled);
        }
    }

    /**
     * Wires the listener and records the button so onActivate can toggle it with the others.
     */
    private JButton button(String text, ActionListener listener) {
        JButton b = new JButton(text);
        b.addActionListener(listener);
        buttons.add(b);
        return b;
    }

    void onMatchSelected() {
        int row = matchTable.getSelectedRow();
        // The row is -1 when the selection is cleared, for example by newMatch, and then the form
        // is left as it is.
        if (row >= 0) {
            showMatch((Match) matches.get(row));
        }
    }

    private void showMatch(Match m) {
        match = m;
        // A plain Match gets an empty Game here, so the game-only fields are filled from that
        // Game's defaults.
        Game g = (m instanceof Game) ? (Game) m : new Game();
        typeBox.setSelectedIndex(m.type);
        // A match with no matchday yet (0 or less) is offered the number from getNextRoundNumber.
        roundSpinner.setValue((m.roundNumber > 0) ? m.roundNumber : model.getNextRoundNumber());
        homeBox.setSelectedItem(model.getTeam(m.homeTeamId));
        guestBox.setSelectedItem(model.getTeam(m.guestTeamId));
        TrainerModule.setCalendar(startSpinner, g.startTime);
        TrainerModule.setCalendar(meetingSpinner, g.meetingTime);
        meetingPointField.setText(g.meetingPoint);
        venueField.setText(g.venue);
        refereeField.setText(g.referee);
        resultField.setText(m.result);
        commentField.setText(g.comment);
        Lineup l = model.getLineup(g.lineupId);
        lineupBox.setSelectedItem((l == null) ? "" : l);
        // Copied so that adding or removing events does not touch the stored game until it is
        // saved.
        events = new ArrayList(g.events);
        showEvents();
        DefaultTableModel ratings = new ValueTableModel(new Object[] { "Spieler", "Note" });
        for (Object o : model.players) {
            Player p = (Player) o;
            // A player without an evaluation in this game shows 0; if several evaluations name the
            // same player, the last one in the list wins.
            int value = 0;
            for (Object r : g.ratings) {
                if (((Evaluation) r).playerId == p.id) {
                    value = ((Evaluation) r).value;
                }
            }
            ratings.addRow(new Object[] { p, value });
        }
        ratingTable.setModel(ratings);
    }

    private void showEvents() {
        DefaultTableModel rows = new DefaultTableModel(new Object[] { "Minute", "Art", "Detail", "Spieler", "Beteiligt" }, 0);
        for (Object o : events) {
            GameEvent e = (GameEvent) o;
            rows.addRow(new Object[] { e.minute, e.category, e.detail, model.getPlayer(e.playerId), model.getPlayer(e.otherPlayerId) });
        }
        eventTable.setModel(rows);
    }

    void newMatch() {
        // Clearing the selection leaves onMatchSelected with row -1, so only the blank match shown
        // below is displayed.
        matchTable.clearSelection();
        Match m = new Match();
        m.homeTeamId = model.ownTeamId;
        showMatch(m);
    }

    void addEvent() {
        // An event needs a main player, so without one selected the click is ignored.
        if (!(playerBox.getSelectedItem() instanceof Player)) {
            return;
        }
        GameEvent e = new GameEvent();
        e.minute = (Integer) minuteSpinner.getValue();
        e.category = (String) categoryBox.getSelectedItem();
        // String.valueOf is used because the editable box may hold typed text; a null selection
        // turns into the text "null".
        e.detail = String.valueOf(detailBox.getSelectedItem());
        e.playerId = ((Player) playerBox.getSelectedItem()).id;
        e.otherPlayerId = (otherBox.getSelectedItem() instanceof Player) ? ((Player) otherBox.getSelectedItem()).id : 0;
        events.add(e);
        showEvents();
    }

    void removeEvent() {
        if (eventTable.getSelectedRow() >= 0) {
            events.remove(eventTable.getSelectedRow());
            showEvents();
        }
    }

    /**
     * A match of the own team is saved as a Game; it must have its own matchday per type and a
     * result of the form "x:y".
     */
    void saveMatch() {
        // Commits a rating still being typed, so its value is read by the loop below.
        if (ratingTable.isEditing()) {
            ratingTable.getCellEditor().stopCellEditing();
        }
        Team home = (Team) homeBox.getSelectedItem();
        Team guest = (Team) guestBox.getSelectedItem();
        String result = resultField.getText().trim();
        int round = (Integer) roundSpinner.getValue();
        // Teams come from the same model list in both boxes, so identity detects the same team
        // chosen twice.
        if ((home == null) || (guest == null) || (home == guest)) {
            AppHelper.showErrorMessage("Spiele", "Bitte zwei verschiedene Mannschaften wählen.");
            return;
        }
        // An empty result is accepted; any other text must pass Standings.isScoreText.
        if (!result.isEmpty() && !Standings.isScoreText(result)) {
            AppHelper.showErrorMessage("Spiele", "Das Ergebnis muss die Form x:y haben, z.B. 2:1 (n.V.).");
            return;
        }
        boolean own = (home.id == model.ownTeamId) || (guest.id == model.ownTeamId);
        // Only matches involving the own team are checked for another match of the same type on
        // that matchday.
        if (own && !model.isMatchdayFree(round, typeBox.getSelectedIndex(), match.id)) {
            AppHelper.showErrorMessage("Spiele", "Am " + round + ". Spieltag gibt es schon ein Spiel dieser Art.");
            return;
        }
        // A fresh object is built rather than changing match, so a match can switch between Game
        // and plain Match when the teams change.
        Match m = own ? new Game() : new Match();
        m.id = match.id;
        m.type = typeBox.getSelectedIndex();
        m.roundNumber = round;
        m.homeTeamId = home.id;
        m.guestTeamId = guest.id;
        m.result = result;
        if (own) {
            Game g = (Game) m;
            g.startTime = TrainerModule.getCalendar(startSpinner);
            g.meetingTime = TrainerModule.getCalendar(meetingSpinner);
            g.meetingPoint = meetingPointField.getText();
            g.venue = venueField.getText();
            g.referee = refereeField.getText();
            g.comment = commentField.getText();
            g.lineupId = (lineupBox.getSelectedItem() instanceof Lineup) ? ((Lineup) lineupBox.getSelectedItem()).id : 0;
            g.events = events;
            // Only nonzero ratings become Evaluations, matching the 0 shown for unrated players in
            // showMatch.
            for (int i = 0; i < ratingTable.getRowCount(); i++) {
                int value = ((Number) ratingTable.getValueAt(i, 1)).intValue();
                if (value != 0) {
                    g.ratings.add(new Evaluation(((Player) ratingTable.getValueAt(i, 0)).id, 0, "Note", value));
                }
            }
        }
        // Takes the match out of its previous round in memory, so a changed matchday does not
        // leave it listed under the old one.
        Round old = model.getRound(match.roundNumber);
        if (old != null) {
            old.matches.remove(match);
        }
        m.save(model.currentTrainer.id);
        // An own game is added to the model directly, while other matches are picked up by
        // reloading the season.
        if (own) {
            model.addGame((Game) m);
        } else {
            model.season.load();
        }
        // Rebuilds this module's table and form first, then reloads the other modules.
        refreshContent();
        TrainerModule.reloadModules();
    }

    void deleteMatch() {
        // Unsaved matches (id 0) and a declined confirmation leave everything unchanged.
        if ((match.id == 0) || !AppHelper.showConfirmMessage("Spiel löschen", "Das gewählte Spiel wirklich löschen?")) {
            return;
        }
        if (match instanceof Game) {
            model.deleteGame((Game) match);
        } else {
            // A plain match is deleted by id from TR_GAME and the season reloaded to drop it.
            AppHelper.deleteById("TR_GAME", match.id);
            model.season.load();
        }
        refreshContent();
        TrainerModule.reloadModules();
    }

    /** Prints the match sheet, with a picture of the lineup when the game has one. */
    void printReport() {
        if (!(match instanceof Game)) {
            AppHelper.showErrorMessage("Spielbericht", "Bitte ein gespeichertes Spiel der eigenen Mannschaft wählen.");
            return;
        }
        BufferedImage image = null;
        Lineup l = model.getLineup(((Game) match).lineupId);
        if (l != null) {
            PitchPanel pitch = new PitchPanel();
            // The panel is never shown, so it is given its preferred size; with width or height 0
            // the BufferedImage constructor would throw.
            pitch.setSize(pitch.getPreferredSize());
            pitch.setLineup(l);
            image = new BufferedImage(pitch.getWidth(), pitch.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            pitch.paint(g);
            g.dispose();
        }
        AppHelper.fillMatchReport((Game) match, model, image);
    }

    void showStandings() {
        Standings standings = new Standings();
        standings.setModel(model);
        standingsTable.setModel(TrainerModule.tableModel(standings.buildStandings((Integer) standingsSpinner.getValue(), 0),
                new Object[] { "Platz", "Mannschaft", "Spiele", "S", "U", "N", "Tore", "Gegentore", "Differenz", "Punkte" }));
    }
}
