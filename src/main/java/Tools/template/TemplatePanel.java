/*
 * Offers a choice of .odt templates from one folder, limited to names that start with one of the
 * slash-separated prefixes in filter. setTemplate only stores the filter and default name and
 * clears the loaded flag. The list itself is read on the first call to load(), which selectedFile
 * triggers, or directly through the refresh button. reloadList fills the list and preselects the
 * first default name found, or the first entry. selectedFile turns the chosen name, or defaultName
 * if none is selected, back into a path in the folder.
 */
package Tools.template;

import Tools.fileutil.FileUtils;
import Tools.swing.AppHelper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * <p>Komponente, um eine Vorlage auszuwählen.</p>
 */
public final class TemplatePanel extends PanelBase {

    /**
     * Directory whose entries are listed; when it is null reloadList returns at once and the list
     * keeps its previous model.
     */
    File folder;
    /**
     * <p>Enthält die Namensanfänge aller anzuzeigenden
     * Vorlagen. Mehrere können durch das /-Zeichen
     * getrennt werden.</p>
     */
    String filter;
    /**
     * Last filter accepted by setTemplate; passing the same filter again neither replaces it nor
     * clears the loaded flag.
     */
    private String loadedPath;
    /**
     * Slash-separated names tried in order when preselecting, and the fallback name in
     * selectedFile; it is set from filter when null is passed.
     */
    private String defaultName;

    /** Erzeugt das Panel für den angegebenen Vorlagen-Ordner. */
    public TemplatePanel(File folder, String filter, String defaultName) {
        // The components must exist before any reload; setTemplate only stores values, so the list
        // stays empty until load() or the refresh button runs.
        initComponents();
        this.folder = folder;
        setTemplate(filter, defaultName);
    }

    /**
     * <p>Liefert die ausgewählte Vorlage als File-Objekt.
     * Wurde nichts ausgewählt, wird die default-Datei bereitgestellt.</p>
     * @return selectedFile
     */
    public final File selectedFile() {
        // Ensures the list has been read once before its selection is used. For example, selecting
        // "Rechnung" in folder /vorlagen yields /vorlagen/Rechnung.odt.
        load();
        Object val = templateList.getSelectedValue();
        if (val == null) val = defaultName;
        return new File(folder.getAbsolutePath() +
                File.separator + val + ".odt");
    }

    /**
     * Always true, so the popup can be shown at any time; focus leaves the focus unchanged.
     */
    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final void focus() {
        }

    @Override
    public final void reloadList() {
        if (folder == null) return;
        String[] vorlagen = folder.list(new FilenameFilter() {

            public boolean accept(File dir, String name) {
                if (name == null) return false;
                // Accepts only names with an odt extension, in any case. With a filter, a name
                // passes if it starts with any trimmed part: "Rechnung/ Mahnung" accepts
                // "Mahnung_neu.odt" but not "Angebot.odt". A null filter accepts every .odt file.
                if (!"odt".equalsIgnoreCase(FileUtils.getFileExtension(name))) return false;
                if (filter != null) {
                    for (String f : filter.split("/")) {
                        if (name.startsWith(f.trim())) return true;
                    }
                    return false;
                }
                return true;
            }
        });

        // File.list returns null when the folder is not a readable directory; that case gives an
        // empty list instead of an exception.
        if (vorlagen == null) vorlagen = new String[0];
        DefaultListModel listModel = new DefaultListModel();
        for (String v : vorlagen) {
            // Cuts the last four characters, the ".odt" that the filter guaranteed, so
            // "Rechnung.ODT" is listed as "Rechnung".
            listModel.addElement(v.substring(0, v.length() - 4));
        }
        templateList.setModel(listModel);

        if (defaultName != null) {
            for (String str : defaultName.split("/")) {
                // Each trimmed default part is tried in turn, and the loop stops at the first one
                // that ends up selected in the list.
                templateList.setSelectedValue(str.trim(), true);
                if (templateList.getSelectedIndex() >= 0) break;
            } // for
        } // if

        // When no default name matched, the first template is selected, so a non-empty list always
        // has a selection after reloading.
        if (templateList.getSelectedValue() == null && !listModel.isEmpty()) {
            templateList.setSelectedIndex(0);
        }
    }

    /**
     * <p>Setzt die neue Vorlagen-Datei. Es kann, mit / getrennt,
     * ein alternativer Vorlagen-Filter mitgeliefert werden.
     * Fehlt die default-Vorlage, versucht das Objekt trotzdem,
     * die Liste aufzubauen. Als Ersatz für eine nicht vorhandene
     * Vorlage wird der Filter eingesetzt.</p>
     * @param filter
     * @param defaultName
     */
    public void setTemplate(String filter, String defaultName) {
        // defaultName is updated even when the method returns early below, so a repeated or null
        // filter can still change the fallback name.
        if (defaultName == null) defaultName = filter;
        this.defaultName = defaultName;
        if (filter == null) return;
        if (filter.equals(loadedPath)) return;
        this.filter = filter;
        this.loadedPath = this.filter;
        // Clearing the flag makes the next load() read the folder again with the new filter.
        loaded = false;
    }

    private void openButtonActionPerformed(ActionEvent evt) {
        // Opens the template folder in the system file browser so templates can be added or
        // removed by hand.
        FileUtils.openFolderInExplorer(folder);
    }

    private void refreshButtonActionPerformed(ActionEvent evt) {
        // Reads the folder again directly, without the loaded flag, so changes made outside the
        // program show up.
        reloadList();
    }

    private void editButtonActionPerformed(ActionEvent evt) {
        // selectedFile builds a path from the selected or default name, so the file opened may be
        // the default template.
        File file = selectedFile();
        if (file == null) {
            AppHelper.showWarning(null, "Keine Vorlage ausgewählt.");
        }
        FileUtils.openFile(file);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        contentPanel = new JPanel();
        listScroll = new JScrollPane();
        templateList = new JList<String>();
        openButton = new JButton();
        refreshButton = new JButton();
        editButton = new JButton();
        helpButton = new JButton();
        buttonPanel = new JPanel();
        titleLabel = new JLabel();

        setLayout(new BorderLayout());

        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new BorderLayout(0, 5));

        templateList.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        listScroll.setViewportView(templateList);

        contentPanel.add(listScroll, BorderLayout.CENTER);

        // Four rows with 5 pixels of horizontal gap hold the open, refresh, edit and help buttons
        // one above another.
        buttonPanel.setLayout(new GridLayout(4, 1, 5, 0));

        openButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/suchen.png"))); // NOI18N
        openButton.setText("Vorlagen-Ordner öffnen");
        openButton.setToolTipText("Vorlagen-Ordner öffnen");
        openButton.setHorizontalAlignment(SwingConstants.LEFT);
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(openButton);

        refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/aktualisieren.png"))); // NOI18N
        refreshButton.setText("Liste aktualisieren");
        refreshButton.setToolTipText("Vorlagen-Liste aktualisieren");
        refreshButton.setHorizontalAlignment(SwingConstants.LEFT);
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(refreshButton);

        editButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/oeffnenDatei.png"))); // NOI18N
        editButton.setText("Ausgewählte Vorlage bearbeiten");
        editButton.setToolTipText("Vorlage bearbeiten");
        editButton.setHorizontalAlignment(SwingConstants.LEFT);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(editButton);

        helpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/smp1/hilfe.png"))); // NOI18N
        helpButton.setText("Hilfe");
        helpButton.setToolTipText("Hilfe");
        helpButton.setHorizontalAlignment(SwingConstants.LEFT);
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The help text lists the prefixes by joining the filter's parts with "' oder '";
                // for example "Rechnung/Mahnung" becomes 'Rechnung' oder 'Mahnung'.
                AppHelper.showInfoMessage("Druckvorlagen-Auswahl",
                        "Hier kann die Vorlage gewählt werden, mit der gedruckt werden soll.\n" +
                        "Zur Auswahl stehen alle Vorlagen, deren Name mit '" +
                        (filter == null ? "" : filter.replace("/", "' oder '")) + "' beginnt.\n" +
                        "Zum Starten des Druckvorgangs den Drucken-Button klicken.");
            }
        });
        buttonPanel.add(helpButton);

        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Druckvorlage wählen");
        contentPanel.add(titleLabel, BorderLayout.NORTH);

        add(contentPanel, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel buttonPanel;
    private JPanel contentPanel;
    private JButton editButton;
    private JButton helpButton;
    private JScrollPane listScroll;
    private JButton openButton;
    private JButton refreshButton;
    private JList<String> templateList;
    private JLabel titleLabel;
    // End of variables declaration//GEN-END:variables
}
