/*
 * Settings panel that lists the databases found as subfolders of AppPaths.getDbFolder() and offers
 * switch, create, rename and delete buttons. onShow rebuilds both the list model and the dbFolders
 * map, which maps each shown ComboItem to its folder. The listeners and the double-click handler
 * read that map and the current selection through package access. Each listener that changes data
 * on disk calls onShow again to reload. Because dbFolders is created only in onShow, the listeners
 * depend on it having run before a button is used.
 */
package app.dbselect;

import Tools.dialog.SettingsPanelBase;
import Tools.fileutil.FileUtils;
import Control.AppPaths;
import app.model.ComboItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public final class DatabaseChooser extends SettingsPanelBase {

    private JButton createButton;
    private JButton deleteButton;
    private JButton renameButton;
    /**
     * Package-visible so DoubleClickListener can trigger it with doClick.
     */
    JButton switchButton;
    private JScrollPane scrollPane;
    private JLabel titleLabel;
    private JList dbList;
    private JPanel buttonPanel;
    /**
     * Keyed by the ComboItem instances placed in the list model. ComboItem overrides neither
     * equals nor hashCode, so lookups succeed only with the same instances the list returns.
     */
    HashMap dbFolders;

    public DatabaseChooser() {
        scrollPane = new JScrollPane();
        dbList = new JList<>();
        titleLabel = new JLabel();
        buttonPanel = new JPanel();
        switchButton = new JButton();
        createButton = new JButton();
        renameButton = new JButton();
        deleteButton = new JButton();

        setLayout(new BorderLayout());

        dbList.setFont(new Font("Tahoma", 0, 14));
        dbList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A double click in the list acts like pressing the switch button.
        dbList.addMouseListener(new DoubleClickListener(this));
        scrollPane.setViewportView(dbList);

        add(scrollPane, BorderLayout.CENTER);

        titleLabel.setFont(new Font("Tahoma", 1, 14));
        titleLabel.setText("Vorhandene Datenbanken");
        add(titleLabel, BorderLayout.PAGE_START);

        buttonPanel.setPreferredSize(new Dimension(590, 80));
        // One row with as many columns as needed, so the four buttons share the width equally.
        buttonPanel.setLayout(new GridLayout(1, 0));

        switchButton.setFont(new Font("Tahoma", 1, 14));
        switchButton.setText("Wechseln");
        switchButton.addActionListener(new SwitchDbListener(this));
        buttonPanel.add(switchButton);

        createButton.setFont(new Font("Tahoma", 1, 14));
        createButton.setText("Anlegen");
        createButton.addActionListener(new CreateDbListener(this));
        buttonPanel.add(createButton);

        renameButton.setFont(new Font("Tahoma", 1, 14));
        renameButton.setText("Umbenennen");
        renameButton.addActionListener(new RenameDbListener(this));
        buttonPanel.add(renameButton);

        deleteButton.setFont(new Font("Tahoma", 1, 14));
        deleteButton.setText("Löschen");
        deleteButton.addActionListener(new DeleteDbListener(this));
        buttonPanel.add(deleteButton);

        add(buttonPanel, BorderLayout.PAGE_END);
    }

    @Override
    protected final String getDialogTitle() {
        return "Datenbank wählen";
    }

    @Override
    protected final boolean isEditable() {
        return true;
    }

    @Override
    protected final int getPanelType() {
        return 3;
    }

    // Every subfolder of the database folder is one database; its name is read from db.txt
    @Override
    protected final void onShow() {
        File[] folders = AppPaths.getDbFolder().listFiles();
        DefaultListModel model = new DefaultListModel();

        // A fresh map replaces the old one on each call, so items from an earlier load no longer
        // resolve.
        dbFolders = new HashMap();

        int count = folders.length;

        for (int index = 0; index < count; ++index) {
            File folder = folders[index];

            // Plain files beside the database folders are ignored.
            if (folder.isDirectory()) {
                File prop = new File(folder + "/db.txt");
                // When loadProperties returns null or the file has no db-name entry, the entry is
                // shown with the placeholder label.
                HashMap props = FileUtils.loadProperties(prop, (HashMap) null);
                String name = null;

                if (props != null) {
                    name = (String) props.get("db-name");
                }

                if (name == null) {
                    name = "(ohne Name)";
                }

                // Every entry gets id 0, so entries are told apart only by object identity in
                // dbFolders. Two folders with the same name still get separate keys.
                ComboItem item = new ComboItem(0, name);
                dbFolders.put(item, folder);

                model.addElement(item);
            }
        }

        dbList.setModel(model);
    }

    /**
     * Returns null when nothing is selected; the rename, delete and switch listeners check for
     * null before looking up dbFolders.
     */
    final ComboItem getSelectedEntry() {
        Object obj;

        if ((obj = dbList.getSelectedValue()) instanceof ComboItem) {
            return (ComboItem) obj;
        }
        return null;
    }
}
