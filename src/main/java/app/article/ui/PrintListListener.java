/*
 * Action listener that passes the ids from the frame's table model and the file chosen in the
 * template panel to the article list export. Both are read on each click, so the current selection
 * and template count.
 */
package app.article.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.template.TemplatePanel;
import app.invoice.DocumentExport;

/**
 * Druckt die ausgewählten Artikel (ohne Auswahl alle angezeigten) mit der gewählten
 * Listen-Vorlage.
 */
final class PrintListListener implements ActionListener {
    private ArticleCategoryFrame frame;
    private TemplatePanel template;

    PrintListListener(ArticleCategoryFrame frame, ArticleCategoryFrame owner, TemplatePanel template) {
        this.frame = frame;
        this.template = template;
    }

    public void actionPerformed(ActionEvent e) {
        DocumentExport.exportArticleList(frame.tableModel.getSelectedOrAllIds(), template.selectedFile());
    }
}
