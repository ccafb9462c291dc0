/*
 * Internal frame that drives a CSV import: the user picks what to import and a file, and the start
 * button runs the whole flow. The start button is enabled only while the path names an existing
 * file. validateFile keeps that state and is shared by the key listener, the browse action and the
 * start action. Starting reads the file into a table model through CsvImportDialog, lets the user
 * assign columns in ColumnMappingDialog, then runs an ImportWorker under a ProgressDialog and
 * reports the outcome. Listener classes in the same package read its package-private fields.
 */
package app.csvimport;

import Tools.dialog.ProgressDialog;
import Tools.fileutil.FileUtils;
import Tools.messages.Dialogs;

import app.importer.CollectionImporter;
import app.model.ComboItem;

import messaging.ChangeSource;
import viewer.ObjectViewer;

import app.main.MainFrame;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTitledPanel;

/**
 * Import aus CSV-Datei.
 *
 */
public class ImportFrame extends javax.swing.JInternalFrame implements ChangeSource, ObjectViewer {
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel fileLabel, typeLabel;
    private javax.swing.JButton browseButton, helpButton;
    /**
     * Package-private so that FieldKeyListener can hand it to validateFile.
     */
    javax.swing.JButton startButton;
    /**
     * Filled by FrameOpenListener when the frame opens; its items are ComboItems carrying
     * ImportWorker type ids.
     */
    javax.swing.JComboBox sourceCombo;
    /**
     * Holds the path the user types or the browse dialog fills in; validateFile reads it.
     */
    javax.swing.JTextField fileField;
    private org.jdesktop.swingx.JXTitledPanel titledPanel;

    public ImportFrame() {
        initComponents();
    }

    private void initComponents() {
        contentPanel = new JPanel();
        titledPanel = new JXTitledPanel();
        fileLabel = new JLabel();
        typeLabel = new JLabel();
        fileField = new JTextField();
        sourceCombo = new JComboBox();
        browseButton = new JButton();
        startButton = new JButton();
        helpButton = new JButton();

        // Registered in the constructor, before the frame is shown, so that it receives the opened
        // event; without it the type dropdown stays empty.
        addInternalFrameListener(new FrameOpenListener(this));

        titledPanel.setOpaque(true);
        titledPanel.setTitle("Import aus CSV-Datei");

        fileLabel.setText("CSV-Datei");

        typeLabel.setText("Was soll importiert werden?");

        // Rechecks the path on every keystroke so that the start button follows the typed text.
        fileField.addKeyListener(new FieldKeyListener(this));

        browseButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png")));
        browseButton.setText("Durchsuchen");
        browseButton.addActionListener(new BrowseActionListener(this));

        startButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png")));
        startButton.setText("Import starten");
        // Stays disabled until validateFile finds an existing file.
        startButton.setEnabled(false);
        startButton.addActionListener(new StartActionListener(this));

        helpButton.setIcon(new ImageIcon(getClass().getResource("/smp1/hilfe.png")));
        helpButton.setText("Hilfe");
        helpButton.addActionListener(new HelpActionListener(this));

        // Lays out the type row, the file row with its browse button, and a bottom row where a
        // flexible gap pushes the start button to the right of the help button.
        GroupLayout titledLayout = new GroupLayout(titledPanel.getContentContainer());
        titledPanel.getContentContainer().setLayout(titledLayout);
        titledLayout.setHorizontalGroup(titledLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(titledLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(titledLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(titledLayout.createSequentialGroup()
                                        .addComponent(typeLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(sourceCombo, GroupLayout.PREFERRED_SIZE, 191, GroupLayout.PREFERRED_SIZE))
                                .addGroup(titledLayout.createSequentialGroup()
                                        .addComponent(fileLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(fileField, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(browseButton))
                                .addGroup(titledLayout.createSequentialGroup()
                                        .addComponent(helpButton, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 362, Short.MAX_VALUE)
                                        .addComponent(startButton, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
        titledLayout.setVerticalGroup(titledLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(titledLayout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addGroup(titledLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(typeLabel)
                                .addComponent(sourceCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(titledLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(fileLabel)
                                .addComponent(browseButton)
                                .addComponent(fileField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(28, 28, 28)
                        .addGroup(titledLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(helpButton, GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
                                .addComponent(startButton, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap()));

        GroupLayout panelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(titledPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()));
        panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(titledPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(247, Short.MAX_VALUE)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()));

        // Sizes the frame to the preferred sizes of the nested layouts.
        pack();
    }

    /**
     * Works on any field and button pair. Directories and missing paths fail isFile, so the button
     * is disabled and null is returned; otherwise the button is enabled and the File is returned.
     */
    static File validateFile(javax.swing.JTextField fileField, javax.swing.JButton button) {
        File file = new File(fileField.getText());
        boolean valid = file.isFile();
        button.setEnabled(valid);
        return valid ? file : null;
    }

    /**
     * Dateiauswahl für die CSV-Datei.
     */
    void browseActionPerformed(ActionEvent evt) {
        // A cancelled dialog returns null and leaves the field's earlier text unchanged.
        File file = FileUtils.openFileDialog((String) null, (File) null, false);

        if (file != null)
            fileField.setText(file.getAbsolutePath());

        // Runs in both cases, so the button always reflects whatever text the field now holds.
        validateFile(fileField, startButton);
    }

    /**
     * Liest die CSV-Datei, lässt die Spalten zuordnen und startet den Import.
     */
    void startActionPerformed(ActionEvent evt) {
        // Checks again because the file may have disappeared since the last keystroke; if it has,
        // the button is disabled and nothing starts.
        File file = validateFile(fileField, startButton);

        if (file == null)
            return;

        // The selected id is one of the ImportWorker type constants put there by
        // FrameOpenListener.
        int type = ComboItem.getSelectedId(sourceCombo);

        // A collection import needs a collection chosen first; if loadCollectionId returns false,
        // the import stops here.
        if (type == ImportWorker.COLLECTION_IMPORT && !CollectionImporter.loadCollectionId())
            return;

        // The reader parses the file when it is constructed. The progress dialog is created here
        // but is only used if the table turns out non-empty.
        CsvImportDialog reader = new CsvImportDialog(MainFrame.getInstance(), file);
        ProgressDialog progress = new ProgressDialog();
        DefaultTableModel model = reader.getTableModel();

        // A missing or empty table ends the action without any message.
        if (model == null || model.getRowCount() == 0)
            return;

        // A null key list skips the import, again without any message.
        ColumnMappingDialog dialog = new ColumnMappingDialog(MainFrame.getInstance(), model, type);
        ArrayList keys = dialog.getColumnIndexes();

        if (keys != null) {
            SwingWorker worker = new ImportWorker(this, type, model, keys, progress);
            progress.setWorker(worker);
            // The checks below run after display returns and read the worker's state at that
            // moment.
            progress.display();

            // After a cancel, the progress value can only be reported as an approximate count.
            if (worker.isCancelled()) {
                Dialogs.showMessage("Import abgebrochen\nCa. " + progress.getDisplayValue(true)
                        + " Datens\u00e4tze wurden importiert");
                return;
            }

            try {
                // get is called only when the worker is done, so any exception thrown in
                // doInBackground surfaces here as an ExecutionException. It is reported as a
                // failure together with the approximate count.
                if (worker.isDone()) worker.get();
            } catch (Exception ex) {
                Dialogs.showError("Import fehlgeschlagen\nCa. " + progress.getDisplayValue(true)
                        + " Datens\u00e4tze wurden importiert");
                return;
            }

            // Reports completion. If the worker is neither done nor cancelled at this point, no
            // message is shown.
            if (worker.isDone() || worker.isCancelled()) {
                Dialogs.showMessage("Import abgeschlossen\n" + progress.getDisplayValue(true)
                        + " Datens\u00e4tze wurden importiert");
            }
        }
    }

    /**
     * The ChangeSource and ObjectViewer methods have no effect in this frame.
     */
    @Override
    public final void attach(ChangeSource source) {
    }

    @Override
    public final void receive(String itemName, Object value) {
    }

    @Override
    public final void setEditable(boolean value) {
    }
}
