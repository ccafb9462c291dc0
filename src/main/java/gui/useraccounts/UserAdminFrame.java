/*
 * The user administration window: a table of accounts on the left, and on the right a name field,
 * a password button, action buttons and one AccessRightPanel per module. The constructor only
 * builds the Swing tree. loadContent later binds the table to user_account and fills
 * moduleRightsPanels, which both UserSelectionListener and saveUser walk to read and write each
 * module's user_access row. Selecting a row copies that account into the form, and saving writes
 * the account, one access row per module, refreshes the access cache and reselects the user.
 * onActivate sets editability, which the selection listener also applies.
 */
package gui.useraccounts;

import Control.Main;
import Control.database.DbQuery;
import Control.database.QueryBuilder;

import Layouts.FormularLayout;

import app.main.ModuleFrame;
import app.main.TaskPaneGroup;

import app.model.UserAccount;

import gui.access.rights.AccessCache;

import Tools.table.columns.SqlResultTable;
import Tools.swing.AppHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

@SuppressWarnings("unchecked")
public class UserAdminFrame extends ModuleFrame {

    private JPanel actionPanel;
    private JLabel accessRightsLabel;
    private JPanel buttonPanel;
    private JPanel formPanel;
    /**
     * Package-private, like the other non-private fields here, so the listener classes in this
     * package can read and change them.
     */
    JButton passwordButton;
    private JLabel passwordLabel;
    JTextField usernameField;
    private JLabel usernameLabel;
    private JLabel meaningLabel;
    private JPanel meaningPanel;
    private JPanel leftPanel;
    private JPanel rightsBorderPanel;
    private JPanel moduleWrapPanel;
    private JPanel moduleListPanel;
    private JButton newUserButton;
    JButton saveButton;
    JButton deleteButton;
    private JScrollPane rightsScroll;
    private JScrollPane tableScroll;
    org.jdesktop.swingx.JXTable userTable;
    JLabel accessHintLabel;
    /**
     * Created in loadContent, so it is null until then. The listeners read the selected account's
     * id through it.
     */
    SqlResultTable userRecordSet;
    /**
     * Raw map from each module group with a non-zero groupId to its AccessRightPanel. Values are
     * cast back to AccessRightPanel wherever they are read.
     */
    HashMap moduleRightsPanels;
    /**
     * Set by onActivate. UserSelectionListener combines it with the selected id to decide which
     * controls are enabled.
     */
    boolean editable;

    @Override
    protected final String getModuleTitle() {
        return "Benutzerverwaltung";
    }

    /**
     * Erstellt die übrigen Elemente, die nicht auf dem Designer-Reiter gebaut
     * werden
     */
    @Override
    protected final void loadContent() {
        // Benutzertabelle einrichten
        userRecordSet = new SqlResultTable("Benutzer");
        // Rows come from user_account. The only visible column is APPELLATION, shown under a
        // German header, and rows are ordered by ascending id.
        userRecordSet.setTableName("user_account", (String) null);
        userRecordSet.setTable(userTable);
        userRecordSet.addVisibleColumn("APPELLATION", "Vorhandene Benutzer");
        userRecordSet.setOrderBy("ID ASC");
        // Every selection change reloads the name, password caption and all sliders from the
        // selected account.
        userRecordSet.addSelectionListener(new UserSelectionListener(this));

        // Benutzerinterface
        ArrayList<TaskPaneGroup> bars = AppHelper.buildModuleList();
        // Loaded only to check for null; none of its fields are used below.
        UserAccount loggedIn = UserAccount.loadUser(Main.getSessionId());
        moduleRightsPanels = new HashMap();

        for (TaskPaneGroup bar : bars) {
            // A group with groupId 0 gets no panel, so no rights are ever loaded or stored for it.
            if (bar.groupId == 0) {
                continue;
            }

            // If the session's account cannot be loaded, no panels are built and the map stays
            // empty. saveUser then stores only the account, with no access rows.
            if (loggedIn != null) {
                AccessRightPanel rightsPanel = new AccessRightPanel(bar);
                moduleRightsPanels.put(bar, rightsPanel);
                moduleListPanel.add(rightsPanel);
            }
        }
    }

    @Override
    protected final void refreshContent() {
        // Used after a delete to re-query the table.
        userRecordSet.reload();
    }

    /**
     * Erstellt das Formular der Benutzerverwaltung
     */
    public UserAdminFrame() {
        leftPanel = new JPanel();
        tableScroll = new JScrollPane();
        userTable = new org.jdesktop.swingx.JXTable();
        rightsScroll = new JScrollPane();
        rightsBorderPanel = new JPanel();
        moduleWrapPanel = new JPanel();
        moduleListPanel = new JPanel();
        meaningPanel = new JPanel();
        meaningLabel = new JLabel();
        actionPanel = new JPanel();
        usernameLabel = new JLabel();
        formPanel = new JPanel();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordButton = new JButton();
        accessRightsLabel = new JLabel();
        accessHintLabel = new JLabel();
        buttonPanel = new JPanel();
        saveButton = new JButton();
        deleteButton = new JButton();
        newUserButton = new JButton();

        // Closing only hides the window instead of disposing of it.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setResizable(true);

        // getString throws if any of the keys used below is missing, which would abort
        // construction.
        ResourceBundle rb = ResourceBundle.getBundle("Modules/Settings/GUI/LanguageStrings");

        setTitle(rb.getString("IF_USERADMINISTRATION_TEXT")); // NOI18N

        leftPanel.setPreferredSize(new Dimension(250, 587));
        leftPanel.setLayout(new BorderLayout());

        tableScroll.setOpaque(false);
        tableScroll.setPreferredSize(new Dimension(250, 362));

        // Empty placeholder model until loadContent binds the record set to this table.
        userTable.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        tableScroll.setViewportView(userTable);

        leftPanel.add(tableScroll, BorderLayout.CENTER);

        getContentPane().add(leftPanel, BorderLayout.WEST);

        rightsScroll.setBorder(null);

        rightsBorderPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        rightsBorderPanel.setMinimumSize(new Dimension(300, 0));
        rightsBorderPanel.setName(rb.getString("PANEL_ACCESSRIGHT_DESCRIPTION")); // NOI18N
        rightsBorderPanel.setPreferredSize(new Dimension(300, 100));
        rightsBorderPanel.setLayout(new BorderLayout());

        moduleWrapPanel.setLayout(new BorderLayout());

        // The fixed width fits two 250-pixel access panels per row under the flow layout's 5-pixel
        // gaps (5+250+5+250+5 = 515 ≤ 550). The preferred size does not grow with the number of
        // modules.
        moduleListPanel.setPreferredSize(new Dimension(550, 431));
        moduleListPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        moduleWrapPanel.add(moduleListPanel, BorderLayout.WEST);

        rightsBorderPanel.add(moduleWrapPanel, BorderLayout.CENTER);

        meaningPanel.setLayout(new BorderLayout());

        // Legend explaining the three slider levels shown by each AccessRightPanel.
        meaningLabel.setText("<html><b>Bedeutung:</b><br> <i>kein Zugriff:</i> der Bereich kann vom Benutzer nicht geöffnet werden<br> <i>nur Lesen:</i> " +
                "Speichern, Löschen und ähnliche Funktionen, die den Datenbestand verändern, sind für den Benutzer gesperrt<br> <i>voller Zugriff:</i> keie" +
                " Einschränkungen</html>");
        meaningPanel.add(meaningLabel, BorderLayout.CENTER);

        rightsBorderPanel.add(meaningPanel, BorderLayout.SOUTH);

        actionPanel.setLayout(new BorderLayout());

        formPanel.setPreferredSize(new Dimension(400, 115));
        FormularLayout formularLayout1 = new FormularLayout();
        // Sets a 12-pixel gap between the form rows.
        formularLayout1.setRowGap(12);
        formPanel.setLayout(formularLayout1);

        usernameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        usernameLabel.setText("Benutzername");
        formPanel.add(usernameLabel);

        usernameField.setName(rb.getString("TEXTFIELD_USERNAME_DESCRIPTION")); // NOI18N
        formPanel.add(usernameField);
        usernameField.getAccessibleContext().setAccessibleName("hoschi");

        passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        passwordLabel.setText("Passwort");
        formPanel.add(passwordLabel);

        passwordButton.setIcon(new ImageIcon(getClass().getResource("/smp1/umbenennen.png"))); // NOI18N
        passwordButton.setText("Passwort setzen");
        passwordButton.setHorizontalAlignment(SwingConstants.LEFT);
        // All buttons receive this frame, so their listeners act on its shared fields rather than
        // on copies.
        passwordButton.addActionListener(new PasswordChangeListener(this));
        formPanel.add(passwordButton);

        accessRightsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        accessRightsLabel.setText("Zugriffsrechte");
        formPanel.add(accessRightsLabel);

        accessHintLabel.setFont(new java.awt.Font("Tahoma", 2, 11));
        accessHintLabel.setText("Zugriffsrechte für die Bereiche unten einstellen");
        formPanel.add(accessHintLabel);

        actionPanel.add(formPanel, BorderLayout.WEST);

        buttonPanel.setPreferredSize(new Dimension(220, 100));

        saveButton.setIcon(new ImageIcon(getClass().getResource("/smp1/speichern.png"))); // NOI18N
        saveButton.setText(rb.getString("BTN_SAVE_TEXT")); // NOI18N
        saveButton.setToolTipText("");
        saveButton.setHorizontalAlignment(SwingConstants.LEFT);
        saveButton.addActionListener(new SaveUserListener(this));

        deleteButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png"))); // NOI18N
        deleteButton.setText(rb.getString("BTN_DELETE_TEXT")); // NOI18N
        deleteButton.setToolTipText("");
        deleteButton.setHorizontalAlignment(SwingConstants.LEFT);
        deleteButton.addActionListener(new DeleteUserListener(this));

        newUserButton.setIcon(new ImageIcon(getClass().getResource("/smp1/neu.png"))); // NOI18N
        newUserButton.setText("Neuer Benutzer");
        newUserButton.setToolTipText("");
        newUserButton.setHorizontalAlignment(SwingConstants.LEFT);
        newUserButton.addActionListener(new NewUserListener(this));

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(buttonPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(deleteButton, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                            .add(GroupLayout.TRAILING, buttonPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(GroupLayout.TRAILING, saveButton, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                                .add(GroupLayout.TRAILING, newUserButton, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(103, Short.MAX_VALUE))
            );

        // Forces the three buttons to the same width, so the longest caption sets the width of all
        // three.
        buttonPanelLayout.linkSize(new Component[]{deleteButton, newUserButton, saveButton}, GroupLayout.HORIZONTAL);

        // Stacks new, save and delete top to bottom, each 30 pixels high, with the spare height
        // left below them.
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(buttonPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(newUserButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(saveButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(deleteButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

        actionPanel.add(buttonPanel, BorderLayout.CENTER);

        // Name form and buttons sit above the module panels, and the legend sits below them.
        rightsBorderPanel.add(actionPanel, BorderLayout.PAGE_START);

        rightsScroll.setViewportView(rightsBorderPanel);

        getContentPane().add(rightsScroll, BorderLayout.CENTER);
        // Holds the screen size, not the frame's. The 931x644 frame is centred, e.g. on 1920x1080
        // the origin is ((1920-931)/2, (1080-644)/2) = (494, 218).
        Dimension frameSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((frameSize.width - 931) / 2, (frameSize.height - 644) / 2, 931, 644);


    }

    // Hilfsmethoden
    final boolean saveUser() {
        // Returns false after an error message if the name is blank or already taken by another
        // account. Otherwise it stores the account, then one user_access row per panel, and
        // returns true. An id of -1 is treated as a new user in the name check.
        int user = userRecordSet.getSelectedId();
        UserAccount userObj = new UserAccount();
        userObj.userId = user;
        userObj.setAppellation(usernameField.getText());

        // Prüfen ob der Text gesetzt ist
        if (userObj.getAppellation().trim().isEmpty()) {
            AppHelper.showErrorMessage(null, "Wählen Sie einen vorhandenen Benutzer aus oder\ngeben Sie einen "
                    + "Namen für einen neuen Benutzer ein.");
            return false;
        }
        // Prüfen ob der Benutzername verfügbar ist
        else if ((user == -1 || !userObj.getAppellation().equals(UserAccount.loadUser(user).getAppellation()))
                && UserAccount.isAppellationTaken(userObj.getAppellation())) {
            AppHelper.showErrorMessage(null, "Der Benutzername existiert bereits.");
            return false;
        }

        // Benutzer speichern
        userObj.save();

        // Rechte speichern
        Set<TaskPaneGroup> groups = moduleRightsPanels.keySet();

        // Each module costs one lookup query plus one write. itemId stays -1 when the user has no
        // row for that module yet, and otherwise carries the existing row's id into beginSave.
        for (TaskPaneGroup group : groups) {
            // Rechte auslesen
            AccessRightPanel accessPanel = (AccessRightPanel) moduleRightsPanels.get(group);
            int access = accessPanel.getAccessRight();
            int moduleId = group.groupId;
            int itemId = -1;
            DbQuery gateway = Main.getSecondaryConnection();

            // Gespeicherte Rechte suchen
            gateway.setSql("SELECT id FROM user_access WHERE moduleId="
                    + moduleId + " AND userId=" + userObj.userId);
            gateway.execSql();

            // Datensatz ersetzen oder einfügen
            if (gateway.next()) {
                itemId = gateway.getIntByName("id");
            }

            QueryBuilder query = new QueryBuilder();
            query.beginSave("user_access", itemId);
            query.setInt("accessright", access);
            query.setInt("moduleId", moduleId);
            query.setInt("userId", userObj.userId);
            query.save();
            gateway.executeRecord(query);
        }

        // Zugriffsrechte aktualisieren und Benutzer wieder auswählen
        AccessCache.refresh(userObj.userId);
        userRecordSet.reload();
        userRecordSet.selectRowById(userObj.userId);
        return true;
    }

    @Override
    public final void onActivate(boolean active) {
        saveButton.setEnabled(active);
        deleteButton.setEnabled(active);
        passwordButton.setEnabled(active);
        editable = active;
    }
}
