/*
 * Modal, undecorated dialog that lets the user assign each column of an already parsed CSV table
 * model to a target field. The constructor stores the source model and import type, then blocks in
 * setVisible until a button hides the dialog. When the dialog is shown, MappingShownAdapter fills
 * columnPanel with one ColumnMapping row per source column. MappingOkListener copies each row's
 * selected id into columnIndexes, and MappingCancelListener sets it to null. The caller then reads
 * the result through getColumnIndexes.
 */
package app.csvimport;

import Layouts.VerticalLayout;
import Tools.fileutil.CommandButtonFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTitledPanel;

public final class ColumnMappingDialog extends JDialog {
  private JButton cancelButton;
  private JButton okButton;
  JPanel columnPanel;
  private JXTitledPanel titledPanel;
  private JPanel centerPanel;
  private JScrollPane scrollPane;
  DefaultTableModel sourceModel;
  /**
   * One ColumnMapping per source column, in column order; built by MappingShownAdapter and read by
   * MappingOkListener.
   */
  ArrayList mappings;
  /**
   * Selects which target field list each row offers; MappingShownAdapter handles the values 1 to
   * 5.
   */
  int importType;
  /**
   * Result list: null on cancel or before confirmation, otherwise one selected id per source
   * column.
   */
  ArrayList columnIndexes;

  public ColumnMappingDialog(final Frame parent, final DefaultTableModel model, final int type) {
    super(parent, true);
    titledPanel = new JXTitledPanel();
    okButton = new JButton();
    cancelButton = new JButton();
    centerPanel = new JPanel();
    scrollPane = new JScrollPane();
    columnPanel = new JPanel();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setModal(true);
    setUndecorated(true);
    // Rows are built when the dialog is shown, not here, because sourceModel and importType are
    // only assigned further down.
    addComponentListener(new MappingShownAdapter(this));
    titledPanel.setTitle("Import");
    titledPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 3));
    okButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png")));
    okButton.setText("Weiter");
    okButton.addActionListener(new MappingOkListener(this));
    cancelButton.setIcon(new ImageIcon(getClass().getResource("/smp1/abbrechen.png")));
    cancelButton.setText("Abbrechen");
    cancelButton.addActionListener(new MappingCancelListener(this));
    centerPanel.setLayout(new BorderLayout());
    columnPanel.setLayout(new VerticalLayout());
    scrollPane.setViewportView(columnPanel);
    centerPanel.add(scrollPane, BorderLayout.CENTER);
    final GroupLayout panelLayout = new GroupLayout(titledPanel.getContentContainer());
    titledPanel.getContentContainer().setLayout(panelLayout);
    panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(Alignment.LEADING).addGroup(
        panelLayout.createSequentialGroup().addContainerGap()
            .addGroup(panelLayout.createParallelGroup(Alignment.LEADING).addComponent(centerPanel, GroupLayout.DEFAULT_SIZE, 719, Short.MAX_VALUE)
                .addGroup(panelLayout.createSequentialGroup().addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, 303, Short.MAX_VALUE)
                    .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap()));
    panelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] { cancelButton, okButton });
    panelLayout.setVerticalGroup(panelLayout.createParallelGroup(Alignment.LEADING).addGroup(
        Alignment.TRAILING,
        panelLayout.createSequentialGroup().addContainerGap().addComponent(centerPanel, GroupLayout.DEFAULT_SIZE, 510, Short.MAX_VALUE)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(
                panelLayout.createParallelGroup(Alignment.BASELINE).addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                    .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
    panelLayout.linkSize(SwingConstants.VERTICAL, new Component[] { cancelButton, okButton });
    final GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(titledPanel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE));
    layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(titledPanel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE));
    pack();
    sourceModel = model;
    // This fixed size replaces the packed size, and the null argument centres the dialog on the
    // screen.
    setSize(1000, 730);
    setLocationRelativeTo(null);
    importType = type;
    CommandButtonFactory.configure(scrollPane);
    // Because the dialog is modal, this call returns only after OK or cancel hides it, so the
    // caller can read getColumnIndexes right after construction.
    setVisible(true);
  }

  /**
   * Returns the first values of one column for display, cast to String, so each cell must be a
   * String or null. Rows 0 to 21 are added, and a trailing "..." is added once index 21 is
   * reached. A 5-row model gives 5 values; a 30-row model gives 22 values plus "...".
   */
  final ArrayList previewColumn(final int columnIndex) {
    final ArrayList col = new ArrayList();
    for (int i = 0; i < sourceModel.getRowCount(); i++) {
      col.add((String) sourceModel.getValueAt(i, columnIndex));
      if (i > 20) {
        col.add("...");
        break;
      }
    }
    return col;
  }

  public final ArrayList getColumnIndexes() {
    return columnIndexes;
  }
}
