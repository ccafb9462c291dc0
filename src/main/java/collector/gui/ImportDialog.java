/*
 * Shows a modal, undecorated dialog that asks which collection an import should go into and
 * returns the chosen id. chooseCollection builds the dialog and attaches a LookupPanel that binds
 * the combo box to the "c_typen" lookup. It then shows the dialog, which blocks until the OK
 * listener hides it, and reads the selection back through the same binder. The edit button's
 * listener reaches the binder through the package-private collectionBinder field. That field must
 * therefore be set before the dialog is shown, and chooseCollection is the only place that sets
 * it.
 */
package collector.gui;

import app.dbselect.LookupPanel;
import app.main.MainFrame;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public final class ImportDialog extends JDialog {

    private JButton manageButton;
    private JButton okButton;
    private JComboBox collectionCombo;
    private JPanel contentPanel;
    private JLabel messageLabel;
    /**
     * Left null by the constructor and filled in by chooseCollection; both ImportEditListener and
     * the return value of chooseCollection read it.
     */
    LookupPanel collectionBinder;

    /** Creates new form ImportDialog
     */
    public ImportDialog() {
        // The main frame is the owner and true makes the dialog modal, so setVisible(true) blocks
        // the caller until the dialog is hidden.
        super(MainFrame.getInstance(), true);
        contentPanel = new JPanel();
        messageLabel = new JLabel();
        okButton = new JButton();
        collectionCombo = new JComboBox();
        manageButton = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setModal(true);
        // Without decorations there is no title bar or close box, so the OK button is the normal
        // way out, and the 3-pixel black line border on the content panel marks the dialog's edge.
        setUndecorated(true);

        contentPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 3));

        messageLabel.setFont(new Font("Tahoma", 1, 14));
        messageLabel.setText("In welche Sammlung soll importiert werden?");

        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/ok.png")));
        okButton.setText("OK");
        // The OK listener only hides the dialog; that ends the blocking setVisible call in
        // chooseCollection, which then reads the selection.
        okButton.addActionListener(new ImportOkListener(this));

        manageButton.setText("verfügbare Sammlungen bearbeiten");
        manageButton.addActionListener(new ImportEditListener(this));

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        // The combo box and the edit button stretch from 374 pixels with the width, while the OK
        // button keeps 179 pixels and sits at the right edge.
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(collectionCombo, 0, 374, Short.MAX_VALUE)
                    .addComponent(messageLabel)
                    .addComponent(manageButton, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
                    .addComponent(okButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 179, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(collectionCombo, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(manageButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 125, Short.MAX_VALUE)
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
        // A null argument centres the dialog on the screen rather than on the main frame.
        setLocationRelativeTo(null);
    }

    /**
     * Returns whatever the binder reports as selected once the user presses OK.
     */
    public static int chooseCollection (){
        ImportDialog dialog=new ImportDialog();
        dialog.collectionBinder = new LookupPanel(dialog.collectionCombo,"c_typen","Modules.Collector.GUI.CollectorStrings","val","TYP");
        // Blocks here because the dialog is modal; the next line runs only after ImportOkListener
        // has hidden it.
        dialog.setVisible(true);
        return dialog.collectionBinder.getSelectedId();
    }

}
