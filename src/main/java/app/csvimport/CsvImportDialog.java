/*
 * Modal, undecorated dialog that lets the user set CSV options for one file, previews the parsed
 * rows in a table, and hands back a DefaultTableModel. The constructor stores the file and blocks
 * in setVisible. Showing the dialog, or an action from any option control, calls loadPreview,
 * which reparses the file through buildTableModel with the preview row limit. OkListener reparses
 * with -1 and stores the result in tableModel, while CancelListener sets it to null. Both then
 * hide the dialog, so the constructor returns and the caller reads getTableModel.
 */
package app.csvimport;

import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTitledPanel;

public final class CsvImportDialog extends JDialog {
  private JButton cancelButton;
  private JButton okButton;
  private JComboBox quoteCombo;
  private JComboBox separatorCombo;
  private JCheckBox headerCheckBox;
  private JTextField skipRowsField;
  private JTextField previewRowsField;
  private JLabel skipRowsLabel;
  private JLabel separatorLabel;
  private JLabel quoteLabel;
  private JLabel previewRowsLabel;
  private JScrollPane tableScrollPane;
  private JXTitledPanel optionsPanel;
  private JXTitledPanel settingsPanel;
  private JTable previewTable;
  /**
   * Source file; it is set before setVisible so the first preview, triggered on show, can read it.
   */
  private File file;
  /**
   * Package-visible so the listeners can write it: it holds the latest preview, then the model
   * read on OK, or null after cancel or when the reader returns null.
   */
  DefaultTableModel tableModel;

  public CsvImportDialog(final Frame parent, final File f) {
    super(parent, true);
    optionsPanel = new JXTitledPanel();
    settingsPanel = new JXTitledPanel();
    headerCheckBox = new JCheckBox();
    skipRowsField = new JTextField();
    skipRowsLabel = new JLabel();
    separatorLabel = new JLabel();
    quoteLabel = new JLabel();
    separatorCombo = new JComboBox<String>();
    quoteCombo = new JComboBox<String>();
    previewRowsField = new JTextField();
    previewRowsLabel = new JLabel();
    tableScrollPane = new JScrollPane();
    previewTable = new JTable();
    okButton = new JButton();
    cancelButton = new JButton();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setModal(true);
    setUndecorated(true);
    // Showing the dialog triggers the first loadPreview, so the table fills only once the window
    // is visible.
    addComponentListener(new ComponentShownAdapter(this));
    optionsPanel.setTitle("Import");
    optionsPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 3));
    settingsPanel.setTitle("CSV-Einstellungen");
    headerCheckBox.setSelected(true);
    headerCheckBox.setText("erste Zeile enthält Spaltenbezeichnungen");
    // Every option control is wired to loadPreview. The text fields fire only when Enter is
    // pressed, and the combos fire when an entry is picked.
    headerCheckBox.addActionListener(new HeaderCheckListener(this));
    skipRowsField.setHorizontalAlignment(JTextField.CENTER);
    // Parsed with NumberParser in buildTableModel and passed to the reader as its skipRows
    // argument.
    skipRowsField.setText("0");
    skipRowsField.addActionListener(new SkipRowsListener(this));
    skipRowsLabel.setText("Zeilen am Anfang überspringen");
    separatorLabel.setText("Trennzeichen");
    quoteLabel.setText("Textkennzeichner");
    // The order of these entries matters: buildTableModel maps index 0 to ';' and index 1 to ','.
    separatorCombo.setModel(new DefaultComboBoxModel<String>(new String[] { ";", "," }));
    separatorCombo.addActionListener(new SeparatorListener(this));
    // Index 0 maps to a double quote, 1 to a single quote, and 2 to the character '\0', which the
    // reader receives in place of a quote character.
    quoteCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "\"", "'", "keiner" }));
    quoteCombo.addActionListener(new QuoteListener(this));
    previewRowsField.setHorizontalAlignment(JTextField.CENTER);
    // Default preview row limit; the OK path passes -1 instead of this value.
    previewRowsField.setText("20");
    previewRowsField.addActionListener(new PreviewRowsListener(this));
    previewRowsLabel.setText("Datensätze in der Vorschau anzeigen");
    final GroupLayout settingsLayout = new GroupLayout(settingsPanel.getContentContainer());
    settingsPanel.getContentContainer().setLayout(settingsLayout);
    settingsLayout.setHorizontalGroup(settingsLayout
        .createParallelGroup(Alignment.LEADING)
        .addGroup(
            settingsLayout
                .createSequentialGroup()
                .addContainerGap()
                .addGroup(
                    settingsLayout
                        .createParallelGroup(Alignment.LEADING)
                        .addComponent(headerCheckBox)
                        .addGroup(
                            settingsLayout
                                .createSequentialGroup()
                                .addGroup(
                                    settingsLayout
                                        .createParallelGroup(Alignment.LEADING, false)
                                        .addComponent(skipRowsField)
                                        .addComponent(previewRowsField, GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(
                                    settingsLayout.createParallelGroup(Alignment.LEADING).addComponent(previewRowsLabel)
                                        .addComponent(skipRowsLabel)))).addGap(113, 113, 113)
                .addGroup(
                    settingsLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(separatorLabel, Alignment.TRAILING).addComponent(quoteLabel, Alignment.TRAILING))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(
                    settingsLayout.createParallelGroup(Alignment.LEADING).addComponent(quoteCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(separatorCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addContainerGap(253, Short.MAX_VALUE)));
    settingsLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] { quoteCombo, separatorCombo });
    settingsLayout.setVerticalGroup(settingsLayout
        .createParallelGroup(Alignment.LEADING)
        .addGroup(
            settingsLayout
                .createSequentialGroup()
                .addContainerGap()
                .addGroup(
                    settingsLayout.createParallelGroup(Alignment.BASELINE).addComponent(headerCheckBox).addComponent(separatorLabel)
                        .addComponent(separatorCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(
                    settingsLayout.createParallelGroup(Alignment.BASELINE).addComponent(skipRowsField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(skipRowsLabel).addComponent(quoteLabel)
                        .addComponent(quoteCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(
                    settingsLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(previewRowsField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(previewRowsLabel))
                .addContainerGap(-1, Short.MAX_VALUE)));
    // Empty placeholder model; real data arrives in loadPreview when the dialog is shown.
    previewTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));
    // Columns keep their own widths, so a wide file scrolls horizontally instead of being
    // squeezed.
    previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    previewTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableScrollPane.setViewportView(previewTable);
    okButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png")));
    okButton.setText("Weiter");
    okButton.addActionListener(new OkListener(this));
    cancelButton.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png")));
    cancelButton.setText("Abbrechen");
    cancelButton.addActionListener(new CancelListener(this));
    final GroupLayout optionsLayout = new GroupLayout(optionsPanel.getContentContainer());
    optionsPanel.getContentContainer().setLayout(optionsLayout);
    optionsLayout
        .setHorizontalGroup(optionsLayout
            .createParallelGroup(Alignment.LEADING)
            .addGroup(
                Alignment.TRAILING,
                optionsLayout
                    .createSequentialGroup()
                    .addContainerGap()
                    .addGroup(
                        optionsLayout
                            .createParallelGroup(Alignment.TRAILING)
                            .addComponent(tableScrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 750, Short.MAX_VALUE)
                            .addComponent(settingsPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                            .addGroup(
                                Alignment.LEADING,
                                optionsLayout.createSequentialGroup().addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED, 334, Short.MAX_VALUE)
                                    .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
    optionsLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] { cancelButton, okButton });
    optionsLayout.setVerticalGroup(optionsLayout
        .createParallelGroup(Alignment.LEADING)
        .addGroup(
            optionsLayout.createSequentialGroup().addContainerGap()

            .addComponent(settingsPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(
                    optionsLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
    optionsLayout.linkSize(SwingConstants.VERTICAL, new Component[] { cancelButton, okButton });
    final GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(optionsPanel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE));
    layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(optionsPanel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE));
    // pack lays out the components, but setSize right after it replaces the packed size with a
    // fixed 1000 by 730.
    pack();
    file = f;
    setSize(1000, 730);
    setLocationRelativeTo(null);
    // Modal call: it returns only once OK or cancel hides the dialog, after which getTableModel
    // holds the result.
    setVisible(true);
  }

  /**
   * Rebuilds the preview from the current options. A null model from the reader is shown as an
   * empty table and disables OK, so the user cannot confirm settings that produced nothing. Any
   * non-null model enables OK again.
   */
  final void loadPreview() {
    // The field text, "20" by default, becomes the row limit passed down to the reader.
    tableModel = buildTableModel(NumberParser.parseInt(previewRowsField.getText()));
    previewTable.setModel(tableModel == null ? new DefaultTableModel() : tableModel);
    if (tableModel == null) {
      okButton.setEnabled(false);
    }
    else {
      okButton.setEnabled(true);
    }
  }

  /**
   * Reads the other options on every call, so the preview and the later OK read each use whatever
   * the controls show at that moment.
   */
  final DefaultTableModel buildTableModel(final int previewRows) {
    final int skipRows = NumberParser.parseInt(skipRowsField.getText());
    final int sepCi = separatorCombo.getSelectedIndex();
    final int qCi = quoteCombo.getSelectedIndex();
    // Default separator for any index that matches no branch, such as -1 when nothing is selected.
    // Example: index 1 gives ',' and -1 keeps ';'.
    int separatorInt = ';';
    if (sepCi == 0) {
      separatorInt = ';';
    }
    else if (sepCi == 1) {
      separatorInt = ',';
    }
    // Same pattern for the quote: the initial double quote covers any index outside 0 to 2.
    int quoteInt = '"';
    if (qCi == 0) {
      quoteInt = '"';
    }
    else if (qCi == 1) {
      quoteInt = '\'';
    }
    else if (qCi == 2) {
      quoteInt = '\0';
    }
    // The ints are cast back to char for the reader; previewRows is the caller's limit, either the
    // preview count or -1 from OkListener.
    return AppHelper.readCsvToTableModel(file, headerCheckBox.isSelected(), previewRows, skipRows, (char) separatorInt, (char) quoteInt);
  }

  /**
   * After OK this is the model read with limit -1, which may be null if the reader returned null;
   * after cancel it is null.
   */
  public final DefaultTableModel getTableModel() {
    return tableModel;
  }
}
