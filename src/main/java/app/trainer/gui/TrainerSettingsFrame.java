/*
 * Edits trainer profiles. A combo box lists all profiles of the shared TeamManager, and choosing
 * one fills the form with its sport, league and cup names, season numbers, jerseys, background
 * colour and the club and team name of its own team. Neues Profil only puts a profile with start
 * values into the form. Speichern und verwenden copies the form into the profile and its own team
 * and saves both. It then makes the profile's id the current one and refreshes this module and the
 * other trainer modules. The chosen background colour is held only as the colour button's
 * background until it is saved.
 */
package app.trainer.gui;

import Tools.swing.AppHelper;

import app.main.ModuleFrame;
import app.trainer.Team;
import app.trainer.TeamManager;
import app.trainer.TrainerProfile;
import app.trainer.data.sports.AmericanFootballSport;
import app.trainer.data.sports.BasketballSport;
import app.trainer.data.sports.HandballSport;
import app.trainer.data.sports.HockeySport;
import app.trainer.data.sports.SoccerSport;
import app.trainer.data.sports.VolleyballSport;
import app.trainer.data.sports.WaterPoloSport;
import app.trainer.model.sport.Sport;
import app.trainer.resources.ResourceCatalog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Modul "Einstellungen": das Profil des Trainers (Sportart, Liga, Pokal, Spieltage, Trikots,
 * Hintergrundfarbe, eigene Mannschaft) und der Wechsel zwischen den Profilen.
 */
public class TrainerSettingsFrame extends ModuleFrame {

    private TeamManager model;
    /**
     * Only the save button is collected, so Neues Profil and the colour button stay usable while
     * onActivate disables editing.
     */
    private ArrayList buttons = new ArrayList();
    JComboBox profileBox;
    private JComboBox sportBox, jersey1Box, jersey2Box;
    private JTextField clubField, teamNameField, leagueField, cupField;
    private JSpinner matchdaysSpinner, gamesSpinner, promotedSpinner, relegatedSpinner;
    private JButton colorButton;
    /**
     * Profile shown in the form and written by saveProfile: either an entry of the manager's list
     * or a new one from newProfile.
     */
    private TrainerProfile profile;

    public TrainerSettingsFrame() {
    }

    @Override
    protected String getModuleTitle() {
        return "Einstellungen";
    }

    @Override
    protected void loadContent() {
        profileBox = new JComboBox();
        profileBox.addActionListener(new ProfileChoiceListener(this));
        // One Sport instance per sport. showProfile picks the entry by comparing type, not by
        // object, so any Sport with a matching type selects its entry.
        sportBox = new JComboBox(new Sport[] { new SoccerSport(), new BasketballSport(), new HandballSport(), new VolleyballSport(),
                new AmericanFootballSport(), new WaterPoloSport(), new HockeySport() });
        ArrayList jerseys = new ArrayList();
        // Each catalog entry is a list whose first element is shown as a jersey choice; a profile
        // stores the index of its choice in this list.
        for (Object entry : new ResourceCatalog().entries) {
            jerseys.add(((ArrayList) entry).get(0));
        }
        jersey1Box = new JComboBox(jerseys.toArray());
        jersey2Box = new JComboBox(jerseys.toArray());
        clubField = new JTextField();
        teamNameField = new JTextField();
        leagueField = new JTextField();
        cupField = new JTextField();
        matchdaysSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
        gamesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
        promotedSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
        relegatedSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
        colorButton = new JButton("Farbe wählen");
        colorButton.addActionListener(new BackgroundColorListener(this));
        JButton newButton = new JButton("Neues Profil");
        newButton.addActionListener(new NewProfileListener(this));
        JButton saveButton = new JButton("Speichern und verwenden");
        saveButton.addActionListener(new SaveProfileListener(this));
        buttons.add(saveButton);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(TrainerModule.form(new String[] { "Profil", "Sportart", "Verein", "Mannschaft", "Liga", "Pokal", "Spieltage",
                "Spiele je Spieltag", "Aufsteiger", "Absteiger", "Heimtrikot", "Auswärtstrikot", "Hintergrundfarbe" },
                new JComponent[] { profileBox, sportBox, clubField, teamNameField, leagueField, cupField, matchdaysSpinner, gamesSpinner,
                        promotedSpinner, relegatedSpinner, jersey1Box, jersey2Box, colorButton }), BorderLayout.NORTH);
        panel.add(TrainerModule.buttonBar(newButton, saveButton), BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.NORTH);
    }

    @Override
    protected void refreshContent() {
        model = TeamManager.getInstance();
        // The model is fetched again and its current trainer preselected. onProfileChosen then
        // fills the form, even if selecting did not fire the listener.
        profileBox.setModel(new DefaultComboBoxModel(model.trainers.toArray()));
        profileBox.setSelectedItem(model.currentTrainer);
        onProfileChosen();
    }

    @Override
    protected void onActivate(boolean enabled) {
        for (Object b : buttons) {
            ((JButton) b).setEnabled(enabled);
        }
    }

    void onProfileChosen() {
        if (profileBox.getSelectedItem() != null) {
            showProfile((TrainerProfile) profileBox.getSelectedItem());
        }
    }

    private void showProfile(TrainerProfile p) {
        profile = p;
        // If no entry has the profile's sport type, the previous selection stays.
        for (int i = 0; i < sportBox.getItemCount(); i++) {
            if (((Sport) sportBox.getItemAt(i)).type == p.sport.type) {
                sportBox.setSelectedIndex(i);
            }
        }
        // A profile without an own team shows empty club and team fields.
        Team own = model.getTeamOfUser(p.id);
        clubField.setText((own == null) ? "" : own.club);
        teamNameField.setText((own == null) ? "" : own.teamName);
        leagueField.setText(p.leagueName);
        cupField.setText(p.cupName);
        // Values below 1 are shown as 1, the spinners' minimum; the promoted and relegated counts
        // are set unchanged.
        matchdaysSpinner.setValue(Math.max(1, p.matchdays));
        gamesSpinner.setValue(Math.max(1, p.gamesPerMatchday));
        promotedSpinner.setValue(p.promotedCount);
        relegatedSpinner.setValue(p.relegatedCount);
        // The stored indexes must lie within the catalog's entries, otherwise the combo box
        // rejects them.
        jersey1Box.setSelectedIndex(p.jersey1);
        jersey2Box.setSelectedIndex(p.jersey2);
        colorButton.setBackground(p.backgroundColor);
    }

    /** A new profile starts with the values of the first start. */
    void newProfile() {
        // The profile is only shown; nothing is stored until saveProfile runs.
        TrainerProfile p = new TrainerProfile();
        p.jersey1 = 1;
        p.jersey2 = 2;
        p.backgroundColor = Color.WHITE;
        p.matchdays = 3;
        p.gamesPerMatchday = 3;
        p.sport = new SoccerSport();
        showProfile(p);
    }

    void chooseBackground() {
        // The dialog returns null on cancel, which keeps the previous colour.
        Color c = JColorChooser.showDialog(this, "Hintergrundfarbe", colorButton.getBackground());
        if (c != null) {
            colorButton.setBackground(c);
        }
    }

    /** Saves the profile and its own team and makes it the current profile of all trainer modules. */
    void saveProfile() {
        // The own club name is the only required field; if it is empty, nothing is copied or
        // saved.
        if (clubField.getText().trim().isEmpty()) {
            AppHelper.showErrorMessage("Einstellungen", "Bitte den Namen des eigenen Vereins eingeben.");
            return;
        }
        profile.sport = (Sport) sportBox.getSelectedItem();
        profile.leagueName = leagueField.getText();
        profile.cupName = cupField.getText();
        profile.matchdays = (Integer) matchdaysSpinner.getValue();
        profile.gamesPerMatchday = (Integer) gamesSpinner.getValue();
        profile.promotedCount = (Integer) promotedSpinner.getValue();
        profile.relegatedCount = (Integer) relegatedSpinner.getValue();
        profile.jersey1 = jersey1Box.getSelectedIndex();
        profile.jersey2 = jersey2Box.getSelectedIndex();
        profile.backgroundColor = colorButton.getBackground();
        profile.save();
        // The own team is looked up by the profile's id only after the profile has been saved.
        Team own = model.getTeamOfUser(profile.id);
        // A missing own team is created here for the profile's id, so every profile saved through
        // this method ends up with one.
        if (own == null) {
            own = new Team(profile.id);
            own.teamType = -1;
        }
        own.club = clubField.getText().trim();
        own.teamName = teamNameField.getText();
        own.save();
        // The current id is switched and the manager flagged before refreshContent, so the rebuilt
        // form reads the manager after both changes.
        TeamManager.setCurrentTeamId(profile.id);
        model.needsReload = true;
        refreshContent();
        TrainerModule.reloadModules();
    }
}
