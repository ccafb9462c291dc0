/*
 * Builds the three tabs of the team module and handles their editing: the own players with their
 * game and training statistics, lineups placed on a pitch, and opponent teams. loadContent creates
 * the widgets once and wires each one to a small listener class that calls back into a
 * package-visible method here. refreshContent then fills them from the shared TeamManager and
 * shows a blank player, the lineup selected in the combo box and a blank opponent. The handlers
 * use model, which only refreshContent assigns. Every save or delete goes through changed(), which
 * refreshes this module and asks the registry to reload the other trainer modules. The static
 * helpers at the end build forms, button bars, tables and date spinners for the other modules too.
 */
package app.trainer.gui;

import Layouts.FormularLayout;

import Tools.swing.AppHelper;

import app.main.ModuleFrame;
import app.main.ModuleRegistry;
import app.trainer.Lineup;
import app.trainer.LineupSlot;
import app.trainer.Player;
import app.trainer.Team;
import app.trainer.TeamManager;
import app.trainer.editor.EditorToolbar;
import app.trainer.view.PitchPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerDateModel;
import javax.swing.table.DefaultTableModel;

/**
 * Modul "Team" des Trainerprogramms und sein Startmodul: die Spieler der eigenen Mannschaft mit
 * ihren Spiel- und Trainingsstatistiken, die auf dem Feld gezeichneten Aufstellungen und die
 * gegnerischen Mannschaften.
 */
public class TrainerModule extends ModuleFrame {

    /** Spalten der Spielstatistik nach Spielminuten, je Sportart (Index = Sport.type). */
    private static final String[] STATISTIC_HEADERS = { "", "Tore,Vorlagen,Eingewechselt,Ausgewechselt,Gelb,Gelb-Rot,Rot",
            "Punkte,Rebounds,Steals,Fouls", "Tore,Vorlagen,Zeitstrafen", "Punkte,Fehler,Asse",
            "Punkte,Passes,Interceptions,Sacks,Fouls", "Tore,Gelb,Rot,Zeitstrafen", "Tore,Vorlagen,Grün,Gelb,Rot" };
    /**
     * Labels of the opponent form. Their order is the index order of teamFields that showTeam and
     * saveTeam use, so index 0 is the club, the one field saveTeam requires.
     */
    private static final String[] TEAM_LABELS = { "Verein", "Mannschaft", "Ansprechpartner", "E-Mail", "Telefon", "Straße", "PLZ", "Ort", "Kommentar" };

    /**
     * Shared data manager, fetched again from TeamManager.getInstance() on every refresh; it stays
     * null until refreshContent first runs.
     */
    private TeamManager model;
    /**
     * Buttons created with the editing flag; onActivate switches all of them together.
     */
    private ArrayList buttons = new ArrayList();
    JList playerList, lineupPlayerList, teamList;
    private JTextField nameField, lineupNameField;
    private JComboBox shirtBox, positionBox, lineupBox;
    private JTable gameTable, trainingTable;
    /**
     * Player shown in the form: a new Player until one is picked from the list.
     */
    private Player player;
    private JLayeredPane layers;
    private PitchPanel pitchPanel;
    private JToolBar editorBar;
    private JLabel preview, crestLabel;
    /**
     * Lineup shown on the pitch, or null when none is chosen; onPitchPressed edits its slots in
     * place and saveLineup stores it.
     */
    private Lineup lineup;
    private JTextField[] teamFields = new JTextField[TEAM_LABELS.length];
    /**
     * Opponent shown in the form; chooseCrest and saveTeam write into this object directly.
     */
    private Team team;

    public TrainerModule() {
    }

    @Override
    protected String getModuleTitle() {
        return "Team";
    }

    @Override
    protected void loadContent() {
        JTabbedPane tabs = new JTabbedPane();
        // Spieler
        playerList = new JList();
        playerList.addListSelectionListener(new PlayerSelectionListener(this));
        nameField = new JTextField();
        shirtBox = new JComboBox();
        positionBox = new JComboBox();
        JPanel form = form(new String[] { "Name", "Rückennummer", "Position" }, new JComponent[] { nameField, shirtBox, positionBox });
        gameTable = readOnlyTable();
        trainingTable = readOnlyTable();
        JPanel stats = new JPanel(new GridLayout(2, 1));
        stats.add(new JScrollPane(gameTable));
        stats.add(new JScrollPane(trainingTable));
        JPanel right = new JPanel(new BorderLayout());
        right.add(form, BorderLayout.NORTH);
        right.add(stats, BorderLayout.CENTER);
        // Only the Neu buttons are created with editing false, so a new record can still be
        // started while onActivate has disabled the other buttons.
        right.add(buttonBar(button("Neu", new NewPlayerListener(this), false), button("Speichern", new SavePlayerListener(this), true),
                button("Löschen", new DeletePlayerListener(this), true)), BorderLayout.SOUTH);
        tabs.addTab("Spieler", new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(playerList), right));
        // Aufstellungen
        lineupBox = new JComboBox();
        lineupBox.addActionListener(new LineupChoiceListener(this));
        lineupNameField = new JTextField(15);
        lineupPlayerList = new JList();
        pitchPanel = new PitchPanel();
        pitchPanel.addMouseListener(new PitchMouseListener(this));
        layers = new JLayeredPane();
        // JLayeredPane places nothing by itself, so the pitch gets explicit bounds at its
        // preferred size and the pane takes that same size inside the scroll pane.
        layers.setPreferredSize(pitchPanel.getPreferredSize());
        pitchPanel.setBounds(0, 0, pitchPanel.getPreferredSize().width, pitchPanel.getPreferredSize().height);
        layers.add(pitchPanel, JLayeredPane.DEFAULT_LAYER);
        editorBar = new JToolBar();
        editorBar.setFloatable(false);
        preview = new JLabel();
        JPanel top = buttonBar(new JLabel("Aufstellung"), lineupBox, new JLabel("Bezeichnung"), lineupNameField,
                button("Neu", new NewLineupListener(this), false), button("Speichern", new SaveLineupListener(this), true),
                button("Löschen", new DeleteLineupListener(this), true));
        JPanel pitch = new JPanel(new BorderLayout());
        pitch.add(editorBar, BorderLayout.NORTH);
        pitch.add(new JScrollPane(layers), BorderLayout.CENTER);
        pitch.add(preview, BorderLayout.EAST);
        pitch.add(new JLabel("Spieler links wählen und auf das Feld klicken; ein Klick auf einen Spieler nimmt ihn vom Feld."), BorderLayout.SOUTH);
        JPanel lineupPanel = new JPanel(new BorderLayout());
        lineupPanel.add(top, BorderLayout.NORTH);
        lineupPanel.add(new JScrollPane(lineupPlayerList), BorderLayout.WEST);
        lineupPanel.add(pitch, BorderLayout.CENTER);
        tabs.addTab("Aufstellungen", lineupPanel);
        // Gegner
        teamList = new JList();
        teamList.addListSelectionListener(new TeamSelectionListener(this));
        // One text field per TEAM_LABELS entry, created before form() pairs them with the labels.
        for (int i = 0; i < teamFields.length; i++) {
            teamFields[i] = new JTextField();
        }
        crestLabel = new JLabel();
        JPanel teamPanel = new JPanel(new BorderLayout());
        teamPanel.add(form(TEAM_LABELS, teamFields), BorderLayout.NORTH);
        teamPanel.add(crestLabel, BorderLayout.CENTER);
        teamPanel.add(buttonBar(button("Neu", new NewTeamListener(this), false), button("Speichern", new SaveTeamListener(this), true),
                button("Löschen", new DeleteTeamListener(this), true), button("Wappen wählen", new CrestListener(this), true)), BorderLayout.SOUTH);
        tabs.addTab("Gegner", new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(teamList), teamPanel));
        getContentPane().add(tabs, BorderLayout.CENTER);
    }

    @Override
    protected void refreshContent() {
        // Every list, combo box and shown record below is rebuilt from the manager, which discards
        // unsaved edits in the forms.
        model = TeamManager.getInstance();
        playerList.setListData(model.players.toArray());
        lineupPlayerList.setListData(model.players.toArray());
        positionBox.setModel(new DefaultComboBoxModel(model.getPositionNames()));
        lineupBox.setModel(new DefaultComboBoxModel(model.getLineupNames().toArray()));
        // Opponents are collected by name and then looked up by id, so the list holds Team objects
        // in the order of getOpponentNames.
        ArrayList opponents = new ArrayList();
        for (Object name : model.getOpponentNames()) {
            opponents.add(model.getTeam(model.getTeamIdByName((String) name)));
        }
        teamList.setListData(opponents.toArray());
        // The editor toolbar is given the layered pane, the preview label and the pitch it works
        // on.
        EditorToolbar.init(editorBar, layers, preview, pitchPanel);
        showPlayer(new Player());
        // A new DefaultComboBoxModel selects its first name, if any, so that lineup is shown; with
        // no lineups the selected name is null.
        showLineup(model.getLineupByName((String) lineupBox.getSelectedItem()));
        // A blank opponent carries the current trainer's id, the same kind that newTeam creates.
        showTeam(new Team(model.currentTrainer.id));
    }

    @Override
    protected void onActivate(boolean enabled) {
        for (Object b : buttons) {
            ((JButton) b).setEnabled(enabled);
        }
    }

    // ---------------------------------------------------------------- Spieler

    void onPlayerSelected() {
        // A cleared selection, as left by newPlayer, gives null and leaves the form as it is.
        if (playerList.getSelectedValue() != null) {
            showPlayer((Player) playerList.getSelectedValue());
        }
    }

    /**
     * Fills the form and both statistic tables for the given player. The shirt box offers the
     * numbers the manager reports as free. The player's own number is put first when it is above
     * 0, so it is preselected; a new player gets only free numbers.
     */
    private void showPlayer(Player p) {
        player = p;
        nameField.setText(p.name);
        ArrayList numbers = model.getFreeShirtNumbers(p);
        if (p.shirtNumber > 0) {
            numbers.add(0, p.shirtNumber);
        }
        shirtBox.setModel(new DefaultComboBoxModel(numbers.toArray()));
        positionBox.setSelectedItem(p.position);
        ArrayList headers = new ArrayList();
        headers.add("Spiel");
        headers.add("Minuten");
        // The game columns are Spiel and Minuten, followed by the sport's entry of
        // STATISTIC_HEADERS. For type 2 that gives six columns: Spiel, Minuten, Punkte, Rebounds,
        // Steals and Fouls.
        for (String h : STATISTIC_HEADERS[model.currentTrainer.sport.type].split(",")) {
            headers.add(h);
        }
        // A player with id 0 is not stored yet, so both tables get no rows, only their headers.
        gameTable.setModel(tableModel((p.id > 0) ? model.getGameStatistics(p.id) : new ArrayList(), headers.toArray()));
        trainingTable.setModel(tableModel((p.id > 0) ? model.getTrainingRatings(p.id) : new ArrayList(), model.getTrainingHeaders()));
    }

    void newPlayer() {
        playerList.clearSelection();
        showPlayer(new Player());
    }

    void savePlayer() {
        if (nameField.getText().trim().isEmpty()) {
            AppHelper.showErrorMessage("Spieler", "Bitte einen Namen eingeben.");
            return;
        }
        player.name = nameField.getText().trim();
        player.shirtNumber = (Integer) shirtBox.getSelectedItem();
        player.position = (String) positionBox.getSelectedItem();
        player.teamId = model.ownTeamId;
        player.save();
        // Adding only when the player is missing keeps a player that is saved twice from appearing
        // twice in the list.
        if (!model.players.contains(player)) {
            model.players.add(player);
        }
        changed();
    }

    void deletePlayer() {
        // A player with id 0 was never saved, so there is nothing to delete; otherwise the user
        // must confirm first.
        if ((player.id > 0) && AppHelper.showConfirmMessage("Spieler löschen", "Spieler " + player.name + " wirklich löschen?")) {
            model.deletePlayer(player);
            changed();
        }
    }

    // ---------------------------------------------------------------- Aufstellungen

    void onLineupChosen() {
        showLineup(model.getLineupByName((String) lineupBox.getSelectedItem()));
    }

    /**
     * Accepts null, which empties the name field and hands null to the pitch.
     */
    private void showLineup(Lineup l) {
        lineup = l;
        lineupNameField.setText((l == null) ? "" : l.name);
        pitchPanel.setLineup(l);
    }

    /**
     * A new lineup gets Lineup.SLOT_COUNT empty slots, the same kind onPitchPressed writes when it
     * clears a cell, so that clicks can fill them. It is only kept once saveLineup stores it.
     */
    void newLineup() {
        Lineup l = new Lineup();
        for (int i = 0; i < Lineup.SLOT_COUNT; i++) {
            l.slots.add(new LineupSlot(null));
        }
        showLineup(l);
    }

    void saveLineup() {
        String name = lineupNameField.getText().trim();
        // A null lineup, an empty name and a name refused by isLineupNameAvailable for this
        // lineup's id all get the same message and store nothing.
        if ((lineup == null) || name.isEmpty() || !model.isLineupNameAvailable(name, lineup.id)) {
            AppHelper.showErrorMessage("Aufstellung", "Bitte eine neue Aufstellung mit einer noch nicht vergebenen Bezeichnung anlegen.");
            return;
        }
        lineup.name = name;
        lineup.save(model.ownTeamId);
        if (!model.lineups.contains(lineup)) {
            model.lineups.add(lineup);
        }
        changed();
        // changed() replaces the combo model, which selects its first name. Selecting the saved
        // name again fires the combo's action listener, so the saved lineup is shown once more.
        lineupBox.setSelectedItem(name);
    }

    void deleteLineup() {
        // A null lineup and an unsaved one with id 0 cannot be deleted.
        if ((lineup != null) && (lineup.id > 0) && AppHelper.showConfirmMessage("Aufstellung löschen", "Aufstellung " + lineup.name + " wirklich löschen?")) {
            model.deleteLineup(lineup);
            changed();
        }
    }

    /** Puts the player chosen in the list on the clicked cell, or takes the player there off the pitch. */
    void onPitchPressed(Point point) {
        if (EditorToolbar.cursorActive || (lineup == null)) {
            return;
        }
        Point cell = pitchPanel.getCell(point);
        Player chosen = (Player) lineupPlayerList.getSelectedValue();
        // A single pass over all slots. A slot lying on the clicked cell is emptied and the choice
        // dropped, so a click on an occupied cell only clears it. Otherwise target becomes the
        // slot that already holds the chosen player or, failing that, the first empty slot.
        int target = -1;
        for (int i = 0; i < lineup.slots.size(); i++) {
            LineupSlot s = lineup.slots.get(i);
            if ((s.getRow() == cell.y) && (s.getColumn() == cell.x)) {
                lineup.slots.set(i, new LineupSlot(null));
                chosen = null;
            } else if ((chosen != null) && ((s.getPlayerId() == chosen.id) || ((target < 0) && (s.getPlayerId() == 0)))) {
                target = i;
            }
        }
        // Example: the slots are empty, player 7 at row 2 column 4, and empty again; player 7 is
        // chosen and the cell x=1, y=5 is clicked. target is 0 after the first slot, then 1, so
        // slot 1 becomes "7;5;1" and the player moves instead of appearing twice. If no slot is
        // free and the player is not yet placed, nothing is set.
        if ((chosen != null) && (target >= 0)) {
            lineup.slots.set(target, new LineupSlot(chosen.id + ";" + cell.y + ";" + cell.x));
        }
        pitchPanel.repaint();
    }

    // ---------------------------------------------------------------- Gegner

    void onTeamSelected() {
        if (teamList.getSelectedValue() != null) {
            showTeam((Team) teamList.getSelectedValue());
        }
    }

    private void showTeam(Team t) {
        team = t;
        // The values are in TEAM_LABELS order, so teamFields[i] receives the value shown under
        // label i.
        String[] values = { t.club, t.teamName, t.contactPerson, t.email, t.phone, t.street, t.postalCode, t.city, t.comment };
        for (int i = 0; i < values.length; i++) {
            teamFields[i].setText(values[i]);
        }
        // A team without a crest passes a null icon, which clears the label.
        crestLabel.setIcon(t.crest);
    }

    void newTeam() {
        teamList.clearSelection();
        showTeam(new Team(model.currentTrainer.id));
    }

    void saveTeam() {
        // Only the club is required and trimmed; the other fields are stored exactly as typed, by
        // the same index order as TEAM_LABELS.
        if (teamFields[0].getText().trim().isEmpty()) {
            AppHelper.showErrorMessage("Gegner", "Bitte den Verein eingeben.");
            return;
        }
        team.club = teamFields[0].getText().trim();
        team.teamName = teamFields[1].getText();
        team.contactPerson = teamFields[2].getText();
        team.email = teamFields[3].getText();
        team.phone = teamFields[4].getText();
        team.street = teamFields[5].getText();
        team.postalCode = teamFields[6].getText();
        team.city = teamFields[7].getText();
        team.comment = teamFields[8].getText();
        team.save();
        if (!model.teams.contains(team)) {
            model.teams.add(team);
        }
        changed();
    }

    void deleteTeam() {
        if ((team.id > 0) && AppHelper.showConfirmMessage("Gegner löschen", "Mannschaft " + team.club + " wirklich löschen?")) {
            model.deleteTeam(team);
            changed();
        }
    }

    /**
     * Loads an image file as the shown team's crest. The crest is set only on the team object and
     * the label, and it is stored when saveTeam runs. If reading fails, an error is shown and the
     * previous crest stays.
     */
    void chooseCrest() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            File file = chooser.getSelectedFile();
            team.crest = new ImageIcon(ImageIO.read(file));
            crestLabel.setIcon(team.crest);
        } catch (Exception e) {
            AppHelper.showErrorMessage("Wappen", "Das Bild kann nicht gelesen werden.");
        }
    }

    // ---------------------------------------------------------------- Hilfen für alle Trainer-Module

    /** Shows the changed data here and has the other trainer modules reload on their next display. */
    private void changed() {
        refreshContent();
        reloadModules();
    }

    /**
     * Static, so the settings and training modules trigger the same reload; it names this module
     * and the three other trainer modules by class.
     */
    static void reloadModules() {
        ModuleRegistry.reloadFrame(TrainerModule.class);
        ModuleRegistry.reloadFrame(GamesFrame.class);
        ModuleRegistry.reloadFrame(TrainingFrame.class);
        ModuleRegistry.reloadFrame(TrainerSettingsFrame.class);
    }

    /**
     * Creates a button wired to the listener; buttons with editing true are kept in buttons for
     * onActivate.
     */
    private JButton button(String text, ActionListener listener, boolean editing) {
        JButton b = new JButton(text);
        b.addActionListener(listener);
        if (editing) {
            buttons.add(b);
        }
        return b;
    }

    static JPanel buttonBar(JComponent... components) {
        JPanel bar = new JPanel();
        for (JComponent c : components) {
            bar.add(c);
        }
        return bar;
    }

    /**
     * Adds each label followed by its field to a FormularLayout panel. The loop runs over labels,
     * so fields must have at least as many entries.
     */
    static JPanel form(String[] labels, JComponent[] fields) {
        JPanel form = new JPanel(new FormularLayout());
        for (int i = 0; i < labels.length; i++) {
            form.add(new JLabel(labels[i]));
            form.add(fields[i]);
        }
        return form;
    }

    /**
     * DefaultTableModel reports Object as the class of every column, so removing the Object editor
     * leaves no cell editable.
     */
    static JTable readOnlyTable() {
        JTable table = new JTable();
        table.setDefaultEditor(Object.class, null);
        return table;
    }

    /** Table model of rows that are lists of cell values. */
    static DefaultTableModel tableModel(ArrayList rows, Object[] headers) {
        // The column count comes from headers; addRow pads or cuts each row to that width.
        DefaultTableModel m = new DefaultTableModel(headers, 0);
        for (Object row : rows) {
            m.addRow(((ArrayList) row).toArray());
        }
        return m;
    }

    static JSpinner dateSpinner() {
        JSpinner spinner = new JSpinner(new SpinnerDateModel());
        // Shows day, month, year and the time in 24-hour form.
        spinner.setEditor(new JSpinner.DateEditor(spinner, "dd.MM.yyyy HH:mm"));
        return spinner;
    }

    static void setCalendar(JSpinner spinner, Calendar c) {
        // A null calendar shows the current time instead, as for a new session.
        spinner.setValue((c == null) ? new Date() : c.getTime());
    }

    static Calendar getCalendar(JSpinner spinner) {
        // Returns a new Calendar on each call, set to the spinner's date.
        Calendar c = Calendar.getInstance();
        c.setTime((Date) spinner.getValue());
        return c;
    }
}
