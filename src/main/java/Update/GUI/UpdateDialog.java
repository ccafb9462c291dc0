/*
 * Builds and runs the window that shows update and membership status. The constructor places a
 * logo in the centre and, on the west side, a vertical column with status labels, action buttons,
 * the serial number and a contact link. Each interactive control gets a listener that receives
 * this dialog. loadContent reads the stored configuration, the serial and the auto-check flag, and
 * hides buttons until they are known to be needed. refreshContent starts an UpdateCheckWorker,
 * which fills in the labels and sets button visibility later. The static helpers carry out the
 * terms, registration, download and auto-check actions for a given dialog.
 */
package Update.GUI;

import Control.Main;
import Control.database.DbQuery;

import Layouts.VerticalLayout;

import Tools.dialog.ConfirmDialog;
import Tools.dialog.MessageContent;
import Tools.messages.Dialogs;
import Tools.swing.AppHelper;

import Update.manager.UpdateManager;

import app.main.ModuleFrame;

import config.GlobalVersionStore;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXHyperlink;

public class UpdateDialog extends ModuleFrame {

    /**
     * Package-visible so the listeners and UpdateCheckWorker can read and toggle these controls;
     * the logo listener also clicks registerButton in code.
     */
    JButton registerButton, termsButton, downloadButton, recheckButton;
    JCheckBox autoCheckBox;
    private JButton changesButton;
    private JSeparator bottomSeparator;
    private JButton changeSerialButton;
    private JLabel contactLabel;
    private JPanel centerPanel;
    private JSeparator topSeparator;
    /**
     * logoLabel, statusLabel and detailLabel are written by UpdateCheckWorker, and serialLabel
     * also by SerialChangeListener.
     */
    JLabel logoLabel;
    JLabel serialLabel;
    private JLabel serialNoteLabel;
    private JPanel westPanel;
    JLabel statusLabel;
    JLabel detailLabel;
    private JPanel contactPanel;
    private JXHyperlink mailLink;

    public UpdateDialog() {
        super();

        this.centerPanel = new JPanel();
        this.logoLabel = new JLabel();
        this.westPanel = new JPanel();
        this.statusLabel = new JLabel();
        this.detailLabel = new JLabel();
        this.recheckButton = new JButton();
        this.changesButton = new JButton();
        this.termsButton = new JButton();
        this.registerButton = new JButton();
        this.downloadButton = new JButton();
        this.autoCheckBox = new JCheckBox();
        this.topSeparator = new JSeparator();
        this.serialNoteLabel = new JLabel();
        this.serialLabel = new JLabel();
        this.changeSerialButton = new JButton();
        this.bottomSeparator = new JSeparator();
        this.contactPanel = new JPanel();
        this.contactLabel = new JLabel();
        this.mailLink = new JXHyperlink();

        // Closing disposes of the window instead of only hiding it.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The vertical gap of 100 also applies above the first row, so it pushes the logo down
        // from the top of the centre area.
        this.centerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 100));

        this.logoLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Clicking the logo presses the register button, but only while that button is visible.
        this.logoLabel.addMouseListener(new RegisterClickListener(this));
        this.centerPanel.add(this.logoLabel);

        this.getContentPane().add(this.centerPanel, BorderLayout.CENTER);

        this.westPanel.setBorder(BorderFactory.createTitledBorder("Update-Status"));
        VerticalLayout verticalLayout = new VerticalLayout();
        verticalLayout.setGap(7);
        this.westPanel.setLayout(verticalLayout);

        this.statusLabel.setFont(new Font("Tahoma", Font.PLAIN, 18));
        this.statusLabel.setText("Status");
        // A click on the status text starts a new check, just like the recheck button.
        this.statusLabel.addMouseListener(new StatusClickListener(this));
        this.westPanel.add(this.statusLabel);

        this.detailLabel.setFont(new Font("Tahoma", Font.PLAIN, 18));
        // Shown until the worker replaces it with the membership status.
        this.detailLabel.setText("wird geprüft...");
        this.westPanel.add(this.detailLabel);

        // Each icon path must exist on the classpath, because a null URL from getResource would
        // make the ImageIcon constructor fail.
        this.recheckButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/suchen.png")));
        this.recheckButton.setText("Status erneut prüfen");
        this.recheckButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.recheckButton.addActionListener(new RecheckButtonListener(this));
        this.westPanel.add(this.recheckButton);

        this.changesButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/hilfe.png")));
        this.changesButton.setText("Liste der Änderungen anzeigen");
        this.changesButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.changesButton.addActionListener(new ChangesButtonListener(this));
        this.westPanel.add(this.changesButton);

        this.termsButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/suchen.png")));
        this.termsButton.setText("Vertragsbedingungen einsehen");
        this.termsButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.termsButton.addActionListener(new RecentActionForwarder(this));
        this.westPanel.add(this.termsButton);

        this.registerButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/auswahlliste.png")));
        this.registerButton.setText("Zur Anmeldung");
        this.registerButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.registerButton.addActionListener(new LatestActionForwarder(this));
        this.westPanel.add(this.registerButton);

        this.downloadButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/export.png")));
        this.downloadButton.setText("Update downloaden und installieren");
        this.downloadButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.downloadButton.addActionListener(new UpdateButtonForwarder(this));
        this.westPanel.add(this.downloadButton);

        // Only the checkbox text comes from this bundle; the other texts are fixed strings.
        ResourceBundle bundle = ResourceBundle.getBundle("Update/GUI/UpdateStrings"); // NOI18N
        this.autoCheckBox.setText(bundle.getString("tab1.checkbox")); // NOI18N
        this.autoCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.autoCheckBox.setFocusable(false);
        this.autoCheckBox.setMargin(new Insets(0, 0, 0, 0));
        this.autoCheckBox.addActionListener(new ModifyButtonForwarder(this));
        this.westPanel.add(this.autoCheckBox);
        this.westPanel.add(this.topSeparator);

        this.serialNoteLabel.setText("Die Mitgliedschaft im Updateclub ist an die Serien-Nummer gebunden:");
        this.westPanel.add(this.serialNoteLabel);

        this.serialLabel.setFont(new Font("Tahoma", Font.PLAIN, 18));
        this.serialLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.serialLabel.setText("---");
        this.westPanel.add(this.serialLabel);

        this.changeSerialButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/bearbeiten.png")));
        this.changeSerialButton.setText("andere Serien-Nr. verwenden");
        this.changeSerialButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.changeSerialButton.addActionListener(new SerialChangeListener(this));
        this.westPanel.add(this.changeSerialButton);
        this.westPanel.add(this.bottomSeparator);

        this.contactLabel.setText("bei Fragen und Problemen: E-Mail an");
        this.contactPanel.add(this.contactLabel);

        this.mailLink.setText("info@vendor.example");
        this.mailLink.setFocusable(false);
        this.mailLink.setFont(new Font("Tahoma", Font.PLAIN, 14));
        this.mailLink.addActionListener(new MailLinkListener(this));
        this.contactPanel.add(this.mailLink);
        this.westPanel.add(this.contactPanel);

        this.getContentPane().add(this.westPanel, BorderLayout.WEST);

        // pack sizes the window from the preferred sizes of everything added above, so it must
        // come after all components are in place.
        this.pack();
    }

//---------------------------------------------------------------

    @Override
    protected final String getModuleTitle() {
        return "Updates";
    }

    @Override
    protected final void onActivate(boolean activating) { }

    @Override
    protected final void loadContent() {
        UpdateManager.loadConfig();
        this.serialLabel.setText(UpdateManager.getSerialDisplay());

        // Both buttons start hidden, and only UpdateCheckWorker makes them visible again, based on
        // the fetched version, membership and license state.
        this.registerButton.setVisible(false); // hart verstecken der Buttons, sie werden erst nach Bedarf sichtbar gemacht
        this.downloadButton.setVisible(false);

        final DbQuery db = Main.getSecondaryConnection();
        // The same checkLicense call also decides the register button in UpdateCheckWorker. Here,
        // a false result in a release build hides the serial change button; in any other case this
        // method does not touch it.
        final boolean noSerialNoRequired = AppHelper.checkLicense(db);
        if (!noSerialNoRequired && Main.isReleaseBuild()) {
            this.changeSerialButton.setVisible(false);
        }

        // Zustand der Auto-Check-Box
        final boolean autoCheckUpdates = GlobalVersionStore.getFlag(Main.getSecondaryConnection(), "global_version", "check_for_updates");
        this.autoCheckBox.setSelected(autoCheckUpdates);
    }

    @Override
    protected final void refreshContent() {
        // Im Hintergrund für schnelle Rückmeldung...
        final UpdateCheckWorker worker = new UpdateCheckWorker(this);
        // execute returns at once, and the results reach the components later through invokeLater.
        // A new worker is created on each call because a SwingWorker instance runs only once.
        worker.execute();
    }

//---------------------------------------------------------------

    /** Zeigt die Bedingungen des Updateclubs an. */
    static void showTerms(UpdateDialog dialog, ActionEvent ae) {
        // The terms text is fetched again on every call and shown in a confirm dialog.
        ConfirmDialog.showDialog(new MessageContent("Bedingungen Updateclub", UpdateManager.fetchTerms(), null, null));
    }

    /** Öffnet die Anmeldung zum Updateclub und prüft danach den Status neu. */
    static void openRegistration(UpdateDialog dialog, ActionEvent ae) {
        // A null fee means it could not be fetched, and then the signup panel is never shown.
        final BigDecimal fee = UpdateManager.fetchYearlyFee();
        if (fee == null) {
            Dialogs.showMessage("Der aktuell gültige Jahresbeitrag konnt nicht abgerufen werden.");
            return;
        }
        // Only a confirmed signup starts a new status check, so the logo and buttons show the new
        // membership.
        if (ConfirmDialog.showDialog(new SignupPanel(true, fee, null))) {
            dialog.refreshContent();
        }
    }

    /** Lädt das Update herunter und installiert es. */
    static void downloadUpdate(UpdateDialog dialog, ActionEvent ae) {
        // The false argument is passed to UpdateManager.checkForUpdates as it is.
        UpdateManager.checkForUpdates(false);
    }

    /** Speichert den Zustand der Auto-Check-Box. */
    static void saveAutoCheck(UpdateDialog dialog, ActionEvent ae) {
        // Stores the checkbox state under the same keys that loadContent reads, along with a
        // description text.
        GlobalVersionStore.setFlag(Main.getSecondaryConnection(), "global_version", "check_for_updates", dialog.autoCheckBox.isSelected(),
                "Checkbox täglich nach Update suchen");
    }
}
