/*
 * Edits the training sessions of the own team. The list on the left shows one line per session.
 * The form on the right shows its times, place and comment, three exercise lists typed one per
 * line, and a table with one row per player for attendance and a rating for each exercise column.
 * Sessions come from and go back to the shared TeamManager. Every save, delete and exercise change
 * refreshes this module, which then shows a blank new session, and asks the other trainer modules
 * to reload. The exercise columns come from the current profile's exercise names, which
 * addExercise and removeExercise change through the manager.
 */
package app.trainer.gui;

import Tools.swing.AppHelper;

import app.main.ModuleFrame;
import app.trainer.Evaluation;
import app.trainer.Player;
import app.trainer.TeamManager;
import app.trainer.TrainingSession;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Modul "Training": die Trainingseinheiten der eigenen Mannschaft mit Übungen, Anwesenheit und
 * den Leistungen der Spieler je Übung.
 */
public class TrainingFrame extends ModuleFrame {

    private TeamManager model;
    private ArrayList buttons = new ArrayList();
    JList trainingList;
    private JSpinner beginSpinner, endSpinner;
    private JTextField locationField, commentField;
    /**
     * Text areas for the Aufwärmen, Hauptteil and Abschluss lists; index i pairs with exercises1,
     * exercises2 and exercises3 of the session.
     */
    private JTextArea[] exerciseAreas = { new JTextArea(4, 20), new JTextArea(4, 20), new JTextArea(4, 20) };
    private JTable valueTable;
    /**
     * Session shown in the form: a new one from newTraining after each refresh, until one is
     * picked.
     */
    private TrainingSession training;

    public TrainingFrame() {
    }

    @Override
    protected String getModuleTitle() {
        return "Training";
    }

    @Override
    protected void loadContent() {
        trainingList = new JList();
        trainingList.addListSelectionListener(new TrainingSelectionListener(this));
        beginSpinner = TrainerModule.dateSpinner();
        endSpinner = TrainerModule.dateSpinner();
        locationField = new JTextField();
        commentField = new JTextField();
        JPanel exercises = new JPanel(new GridLayout(1, 3));
        String[] titles = { "Aufwärmen", "Hauptteil", "Abschluss" };
        for (int i = 0; i < 3; i++) {
            JScrollPane pane = new JScrollPane(exerciseAreas[i]);
            pane.setBorder(BorderFactory.createTitledBorder(titles[i] + " (eine Übung je Zeile)"));
            exercises.add(pane);
        }
        JPanel top = new JPanel(new BorderLayout());
        top.add(TrainerModule.form(new String[] { "Beginn", "Ende", "Ort", "Kommentar zur Leistung" },
                new JComponent[] { beginSpinner, endSpinner, locationField, commentField }), BorderLayout.NORTH);
        top.add(exercises, BorderLayout.CENTER);
        valueTable = new JTable();
        JPanel right = new JPanel(new BorderLayout());
        right.add(top, BorderLayout.NORTH);
        right.add(new JScrollPane(valueTable), BorderLayout.CENTER);
        JButton newButton = new JButton("Neu");
        newButton.addActionListener(new NewTrainingListener(this));
        // The Neu button is made directly, not through button(), so it stays enabled while
        // onActivate disables the others.
        right.add(TrainerModule.buttonBar(newButton, button("Speichern", new SaveTrainingListener(this)),
                button("Löschen", new DeleteTrainingListener(this)), button("Übung hinzufügen", new AddExerciseListener(this)),
                button("Übung entfernen", new RemoveExerciseListener(this))), BorderLayout.SOUTH);
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(trainingList), right), BorderLayout.CENTER);
    }

    @Override
    protected void refreshContent() {
        model = TeamManager.getInstance();
        // Lines are built in the order of model.trainings, so a list index is also an index into
        // that list, which onTrainingSelected relies on.
        ArrayList names = new ArrayList();
        for (Object o : model.trainings) {
            TrainingSession t = (TrainingSession) o;
            names.add(AppHelper.formatDateShort(t.begin) + " " + AppHelper.formatTime(t.begin) + "  " + t.location);
        }
        trainingList.setListData(names.toArray());
        newTraining();
    }

    @Override
    protected void onActivate(boolean enabled) {
        for (Object b : buttons) {
            ((JButton) b).setEnabled(enabled);
        }
    }

    private JButton button(String text, ActionListener listener) {
        JButton b = new JButton(text);
        b.addActionListener(listener);
        buttons.add(b);
        return b;
    }

    void onTrainingSelected() {
        // The index is -1 after clearSelection, and that case is skipped.
        if (trainingList.getSelectedIndex() >= 0) {
            showTraining((TrainingSession) model.trainings.get(trainingList.getSelectedIndex()));
        }
    }

    /** Shows the training; the table has one row per player: attendance, then a rating per exercise. */
    private void showTraining(TrainingSession t) {
        training = t;
        TrainerModule.setCalendar(beginSpinner, t.begin);
        TrainerModule.setCalendar(endSpinner, t.end);
        locationField.setText(t.location);
        commentField.setText(t.ratingComment);
        // Each list is written as one entry per line, each followed by a newline.
        ArrayList[] lists = { t.exercises1, t.exercises2, t.exercises3 };
        for (int i = 0; i < 3; i++) {
            StringBuilder b = new StringBuilder();
            for (Object o : lists[i]) {
                b.append(o).append("\n");
            }
            exerciseAreas[i].setText(b.toString());
        }
        // The headers are the session's exercise names with Spieler and Anwesend put in front.
        // Anwesend is inserted first, so Spieler ends up at index 0. Example: the names Sprint and
        // Pass give Spieler, Anwesend, Sprint, Pass.
        ArrayList headers = new ArrayList(t.exerciseNames);
        headers.add(0, "Anwesend");
        headers.add(0, "Spieler");
        ValueTableModel rows = new ValueTableModel(headers.toArray());
        // There is a row for every player of the manager, not only those present. Column 0 holds
        // the Player object itself, which saveTraining reads back for its id.
        for (Object o : model.players) {
            Player p = (Player) o;
            Object[] row = new Object[headers.size()];
            row[0] = p;
            row[1] = Boolean.FALSE;
            // Any attendance entry for the player marks the row as present; its value is not read.
            for (Object a : t.attendance) {
                if (((Evaluation) a).playerId == p.id) {
                    row[1] = Boolean.TRUE;
                }
            }
            // Each rating starts at 0 and takes the value of a performance whose name equals the
            // column header; if several match, the last one wins.
            for (int i = 2; i < row.length; i++) {
                row[i] = 0;
                for (Object v : t.performances) {
                    Evaluation e = (Evaluation) v;
                    if ((e.playerId == p.id) && headers.get(i).equals(e.name)) {
                        row[i] = e.value;
                    }
                }
            }
            rows.addRow(row);
        }
        valueTable.setModel(rows);
    }

    void newTraining() {
        trainingList.clearSelection();
        // The exercise columns are copied from the current profile, so a new session starts with
        // the profile's exercises.
        TrainingSession t = new TrainingSession(model.ownTeamId);
        t.exerciseNames.addAll(model.currentTrainer.exerciseNames);
        showTraining(t);
    }

    void saveTraining() {
        // A cell still being edited is committed first; otherwise its typed value would be missing
        // from the saved ratings.
        if (valueTable.isEditing()) {
            valueTable.getCellEditor().stopCellEditing();
        }
        training.begin = TrainerModule.getCalendar(beginSpinner);
        training.end = TrainerModule.getCalendar(endSpinner);
        training.location = locationField.getText();
        training.ratingComment = commentField.getText();
        ArrayList[] lists = { training.exercises1, training.exercises2, training.exercises3 };
        for (int i = 0; i < 3; i++) {
            lists[i].clear();
            // Lines are split on newlines, trimmed, and blank ones dropped, so the trailing
            // newline that showTraining writes never becomes an exercise.
            for (String line : exerciseAreas[i].getText().split("\n")) {
                if (!line.trim().isEmpty()) {
                    lists[i].add(line.trim());
                }
            }
        }
        // Attendance and ratings are rebuilt from the whole table. Each present player gets an
        // ATTENDANCE entry of 1, and every exercise cell, zeros included, becomes a performance
        // named after its column.
        training.attendance.clear();
        training.performances.clear();
        for (int r = 0; r < valueTable.getRowCount(); r++) {
            int playerId = ((Player) valueTable.getValueAt(r, 0)).id;
            if (Boolean.TRUE.equals(valueTable.getValueAt(r, 1))) {
                training.attendance.add(new Evaluation(playerId, training.id, Evaluation.ATTENDANCE, 1));
            }
            for (int c = 2; c < valueTable.getColumnCount(); c++) {
                // Each rating cell must hold a Number; the column name ties the value to its
                // exercise.
                training.performances.add(new Evaluation(playerId, training.id, valueTable.getColumnName(c), ((Number) valueTable.getValueAt(r, c)).intValue()));
            }
        }
        training.save();
        if (!model.trainings.contains(training)) {
            model.trainings.add(training);
        }
        // The refresh ends on a new blank session, so the saved one leaves the form.
        refreshContent();
        TrainerModule.reloadModules();
    }

    void deleteTraining() {
        if ((training.id > 0) && AppHelper.showConfirmMessage("Training löschen", "Die gewählte Trainingseinheit wirklich löschen?")) {
            model.deleteTraining(training);
            refreshContent();
            TrainerModule.reloadModules();
        }
    }

    /** Adds an exercise to the profile and to every training. */
    void addExercise() {
        String name = AppHelper.showInputMessage("Übung hinzufügen", "Name der Übung:", "");
        // A cancelled or blank input changes nothing.
        if ((name != null) && !name.trim().isEmpty()) {
            model.addExercise(name.trim());
            refreshContent();
            TrainerModule.reloadModules();
        }
    }

    /** Removes an exercise with all its ratings. */
    void removeExercise() {
        // Offers the current profile's exercise names. The dialog returns null on cancel, which
        // leaves everything unchanged.
        Object name = JOptionPane.showInputDialog(this, "Welche Übung soll mit allen Leistungen entfernt werden?", "Übung entfernen",
                JOptionPane.QUESTION_MESSAGE, null, model.currentTrainer.exerciseNames.toArray(), null);
        if (name != null) {
            model.removeExercise((String) name);
            refreshContent();
            TrainerModule.reloadModules();
        }
    }
}
