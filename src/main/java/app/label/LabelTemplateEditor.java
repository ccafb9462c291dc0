/*
 * A Swing panel that lists the label template files in the application's "Etiketten" subfolder and
 * fills the selected one with the current label compilation. attach must run before printing,
 * because it stores the Template whose getCompilation result picks the labels, and it fills the
 * list. Printing opens the selected file as an OdtTemplate and calls extractBody and saveSegment.
 * It then fills the left and right placeholders once per label copy, after leaving a chosen number
 * of positions empty, clears the leftover placeholders and exports the result. The toolbar also
 * reloads the list, opens the folder and opens a help PDF, and a double-click opens a template for
 * editing.
 */
package app.label;

import Control.Main;
import Control.AppPaths;
import Tools.messages.Dialogs;
import Tools.fileutil.FileUtils;
import Tools.swing.AppHelper;
import app.printing.OdtTemplate;
import app.label.model.LabelData;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXTitledPanel;

public final class LabelTemplateEditor extends JPanel {

    private JList templateList;
    private JMenuItem deleteItem;
    private JButton folderButton;
    private JLabel hintLabel;
    private JScrollPane listScroll;
    private JMenuItem loadItem;
    private JButton printButton;
    private JButton helpButton;
    private JButton refreshButton;
    private JMenuItem saveItem;
    /**
     * Number of leading label positions the print action leaves blank; its model limits the value
     * to 0 through 20.
     */
    JSpinner skipSpinner;
    private JLabel skipLabel;
    private JToolBar toolBar;
    /**
     * Set only by attach; the print action reads its compilation to load the labels.
     */
    Template template;
    private JXTitledPanel titledPanel;
    private JPopupMenu popupMenu;

    public LabelTemplateEditor() {

        popupMenu = new JPopupMenu();
        saveItem = new JMenuItem();
        loadItem = new JMenuItem();
        deleteItem = new JMenuItem();
        titledPanel = new JXTitledPanel();
        toolBar = new JToolBar();
        refreshButton = new JButton();
        folderButton = new JButton();
        printButton = new JButton();
        helpButton = new JButton();
        skipLabel = new JLabel();
        listScroll = new JScrollPane();
        templateList = new JList();
        skipSpinner = new JSpinner();
        hintLabel = new JLabel();

        saveItem.setText("Speichern");
        saveItem.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent evt) {
            }
        });
        popupMenu.add(saveItem);

        loadItem.setText("Laden");
        loadItem.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent evt) {
            }
        });
        popupMenu.add(loadItem);

        deleteItem.setText("Löschen");
        deleteItem.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent evt) {
            }
        });
        popupMenu.add(deleteItem);

        titledPanel.setTitle("Vorlagen");

        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        refreshButton.setIcon(new ImageIcon(getClass().getResource("/smp1/aktualisieren.png")));
        refreshButton.setText("Aktualisieren");
        refreshButton.setToolTipText("Aktualisiert die Liste der verfügbaren Vorlagen");
        refreshButton.setFocusable(false);
        refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // Equal minimum, maximum and preferred sizes pin each toolbar button at 90 by 50, so the
        // toolbar does not stretch them; the other three buttons repeat this.
        refreshButton.setMaximumSize(new Dimension(90, 50));
        refreshButton.setMinimumSize(new Dimension(90, 50));
        refreshButton.setPreferredSize(new Dimension(90, 50));
        refreshButton.setVerticalAlignment(SwingConstants.BOTTOM);
        refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        refreshButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent evt) {
                refreshList();
            }
        });
        toolBar.add(refreshButton);

        folderButton.setIcon(new ImageIcon(getClass().getResource("/smp1/suchen.png")));
        folderButton.setText("Ordner");
        folderButton.setToolTipText("Öffnet den Vorlagen-Ordner");
        folderButton.setFocusable(false);
        folderButton.setHorizontalTextPosition(SwingConstants.CENTER);
        folderButton.setMaximumSize(new Dimension(90, 50));
        folderButton.setMinimumSize(new Dimension(90, 50));
        folderButton.setPreferredSize(new Dimension(90, 50));
        folderButton.setVerticalAlignment(SwingConstants.BOTTOM);
        folderButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        folderButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Opens the same subfolder that refreshList reads, so files dropped there show up
                // after the next refresh.
                FileUtils.openFolder(AppPaths.getSubDirPath("Etiketten"));
            }
        });
        toolBar.add(folderButton);

        printButton.setIcon(new ImageIcon(getClass().getResource("/smp1/drucken.png")));
        printButton.setText("Drucken");
        printButton.setFocusable(false);
        printButton.setHorizontalTextPosition(SwingConstants.CENTER);
        printButton.setMaximumSize(new Dimension(90, 50));
        printButton.setMinimumSize(new Dimension(90, 50));
        printButton.setPreferredSize(new Dimension(90, 50));
        printButton.setVerticalAlignment(SwingConstants.BOTTOM);
        printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        printButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent evt) {
                // A null path means nothing is selected, and printing stops before any labels are
                // loaded.
                String templatePath = getSelectedPath();
                if (templatePath == null) {
                    Dialogs.showMessage("Keine Vorlage ausgewählt.");
                    return;
                }
                // template is null until attach has run, so this step depends on attach having
                // been called first.
                ArrayList<LabelData> labels = LabelData.loadLabels(template.getCompilation());
                if (labels == null || labels.isEmpty()) {
                    Dialogs.showMessage("Die aktuelle Etiketten-Zusammenstellung ist leer.");
                    return;
                }
                int skipCount = 0;
                // The spinner model is built with int arguments and yields Integer values; any
                // other value leaves the skip count at 0.
                Object skipValue = skipSpinner.getModel().getValue();
                if (skipValue instanceof Integer) {
                    skipCount = (Integer) skipValue;
                }
                if (labels != null && !labels.isEmpty()) {
                    OdtTemplate odt = AppHelper.openTemplateFromPath(templatePath);
                    if (odt != null) {
                        // extractBody and saveSegment run before any placeholder is filled, and
                        // applyBody and exportTo run only after every label has been written.
                        odt.extractBody();
                        odt.saveSegment();
                        // Only the first label's field names are used to blank the skipped
                        // positions and to clear the leftover placeholders.
                        LabelData labelData = (LabelData) labels.get(0);
                        // leave the first labels of the sheet empty
                        for (int c = 0; c < skipCount; c++) {
                            odt.replaceTextIn(labelData.getLeftField(), null, false);
                            odt.replaceTextIn(labelData.getRightField(), null, false);
                        }
                        // Each label is written count times in list order; with counts 2 and 1
                        // after a skip of 3, the sheet gets 3 blank pairs, then two copies of the
                        // first label, then one of the second.
                        for (LabelData labelData2 : labels) {
                            for (int c = 0; c < labelData2.count; c++) {
                                boolean leftOk = odt.replaceTextIn(labelData2.getLeftField(), labelData2.sender, false);
                                boolean rightOk = odt.replaceTextIn(labelData2.getRightField(), labelData2.recipient, false);
                                // When neither placeholder of the pair could be filled, the code
                                // calls saveSegment and writes the same sender and recipient once
                                // more, so that copy is not skipped.
                                if (!leftOk && !rightOk) {
                                    odt.saveSegment();
                                    odt.replaceTextIn(labelData2.getLeftField(), labelData2.sender, false);
                                    odt.replaceTextIn(labelData2.getRightField(), labelData2.recipient, false);
                                }
                            }
                        }
                        // clear the remaining placeholders
                        odt.replaceText(labelData.getLeftField(), null);
                        odt.replaceText(labelData.getRightField(), null);
                        odt.applyBody();
                        // The filled document is exported under the "Etiketten" name.
                        odt.exportTo("Etiketten");
                    }
                }
            }
        });
        toolBar.add(printButton);

        helpButton.setIcon(new ImageIcon(getClass().getResource("/smp1/hilfe.png")));
        helpButton.setText("Hilfe");
        helpButton.setFocusable(false);
        helpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        helpButton.setMaximumSize(new Dimension(90, 50));
        helpButton.setMinimumSize(new Dimension(90, 50));
        helpButton.setPreferredSize(new Dimension(90, 50));
        helpButton.setVerticalAlignment(SwingConstants.BOTTOM);
        helpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        helpButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Opens the help PDF for labels through the same execCommand call that the
                // double-click handler uses.
                String helpPath = Main.getHelpPath("Hilfe Etiketten.pdf");
                FileUtils.execCommand(helpPath, null, true, true, false);
            }
        });
        toolBar.add(helpButton);

        skipLabel.setText("Die ersten x Etiketten auf der Vorlage auslassen:");

        // Style 1 is Font.BOLD; the hint label below uses 2, Font.ITALIC.
        templateList.setFont(new Font("Tahoma", 1, 14));
        templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        templateList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                // Only a double-click opens a file; a single click just changes the selection that
                // print reads.
                if (evt.getClickCount() == 2) {
                    FileUtils.execCommand(getSelectedPath(), null, true, true, false);
                }
            }
        });
        listScroll.setViewportView(templateList);

        // Start value 0, minimum 0, maximum 20, step 1.
        skipSpinner.setModel(new SpinnerNumberModel(0, 0, 20, 1));

        hintLabel.setFont(new Font("Tahoma", 2, 11));
        hintLabel.setText("Doppelklick öffnet Vorlage zum Bearbeiten");

        GroupLayout titledPanelLayout = new GroupLayout(titledPanel.getContentContainer());
        titledPanel.getContentContainer().setLayout(titledPanelLayout);
        // In GroupLayout calls, -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
        // Short.MAX_VALUE. The list and toolbar therefore grow to any width, while the spinner
        // stays at its preferred 44 pixels beside its label.
        titledPanelLayout.setHorizontalGroup(titledPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, titledPanelLayout.createSequentialGroup().addContainerGap().addGroup(titledPanelLayout.createParallelGroup(Alignment.TRAILING).addComponent(listScroll, Alignment.LEADING, -1, 452, 32767).addComponent(toolBar, Alignment.LEADING, -1, 452, 32767).addGroup(Alignment.LEADING, titledPanelLayout.createSequentialGroup().addComponent(skipLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(skipSpinner, -2, 44, -2)).addComponent(hintLabel, Alignment.LEADING)).addContainerGap()));
        // Only the list can grow vertically (306 preferred, up to Short.MAX_VALUE); the toolbar is
        // fixed at 79, and the skip label and spinner share a baseline.
        titledPanelLayout.setVerticalGroup(titledPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(titledPanelLayout.createSequentialGroup().addContainerGap().addComponent(toolBar, -2, 79, -2).addPreferredGap(ComponentPlacement.RELATED).addGroup(titledPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(skipLabel).addComponent(skipSpinner, -2, -1, -2)).addGap(18, 18, 18).addComponent(listScroll, -1, 306, 32767).addPreferredGap(ComponentPlacement.RELATED).addComponent(hintLabel).addContainerGap()));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The titled panel fills this panel in both directions, inside the default container gaps.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(titledPanel, -1, -1, 32767).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(titledPanel, -1, -1, 32767).addContainerGap()));
    }

    public final void attach(Template templ) {
        // Before the template is stored, empty-string ZUSAMMENSTELLUNG values in ETIKETTEN are set
        // to NULL, so an empty compilation is stored as NULL.
        Main.getSecondaryConnection().executeQuery("UPDATE ETIKETTEN SET ZUSAMMENSTELLUNG = NULL WHERE ZUSAMMENSTELLUNG=''");
        template = templ;
        refreshList();
    }

    /**
     * Rebuilds the list from the "Etiketten" subfolder each time; the refresh button calls it as
     * well as attach.
     */
    final void refreshList() {
        File dir = new File(AppPaths.getSubDirPath("Etiketten"));
        File[] dirlist = dir.isDirectory() ? dir.listFiles() : null;
        // If the path is not a directory or cannot be listed, the method returns and the list
        // keeps its previous contents.
        if (dirlist == null) {
            return;
        }
        // A fresh model replaces the old one, so any earlier selection is lost after a refresh.
        DefaultListModel templates = new DefaultListModel();
        for (File file : dirlist) {
            // Every entry's name is added, subfolders included, in the order listFiles returns.
            templates.addElement(file.getName());
        }
        templateList.setModel(templates);
    }

    final String getSelectedPath() {
        Object selected = templateList.getSelectedValue();
        // Returns the "Etiketten" subfolder path combined with the selected file name, or null
        // when nothing is selected.
        return selected instanceof String ? AppPaths.combinePath("Etiketten", selected.toString()) : null;
    }
}
