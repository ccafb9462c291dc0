/*
 * On each action event it prints a collection report. The report uses the file selected in the
 * template panel and the ids that the frame's item table returns from getSelectedOrAllIds.
 */
package collector.gui;

import Tools.swing.AppHelper;
import Tools.template.TemplatePanel;
import app.main.MainFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf "Drucken": die gewählten Objekte (bei höchstens einem gewählten alle) mit der gewählten
 * Vorlage drucken.
 */
final class ResultModel implements ActionListener {

    private final Component owner;
    private final CollectorFrame frame;
    private final TemplatePanel template;

    ResultModel(Component owner, CollectorFrame frame, TemplatePanel template) {
        this.owner = owner;
        this.frame = frame;
        this.template = template;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The wait cursor goes on before the print call and off again only after that call
        // returns, so it shows for as long as printing runs.
        MainFrame.applyWaitCursor(owner, true);
        AppHelper.printCollectionReport(template.selectedFile(), frame.itemTable.getSelectedOrAllIds());
        MainFrame.applyWaitCursor(owner, false);
    }
}
