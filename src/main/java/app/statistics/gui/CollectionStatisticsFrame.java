/*
 * Builds the collection statistics module on load. It places a horizontal split in the centre of
 * the content pane, with a ResultSelectorPanel on the left and a ReportPanel on the right. The
 * selector is given that same ReportPanel instance. Refreshing and activation do nothing.
 */
package app.statistics.gui;

import app.collection.report.ReportPanel;
import app.collection.report.ResultSelectorPanel;
import app.main.ModuleFrame;

import java.awt.BorderLayout;

import javax.swing.JSplitPane;

/**
 * Modul "Statistik" der Sammlung: Anzahl und Wert je Sammlung, Wertentwicklung nach Kaufdatum.
 */
public class CollectionStatisticsFrame extends ModuleFrame {

    public CollectionStatisticsFrame() {
    }

    @Override
    protected String getModuleTitle() {
        return "Statistik";
    }

    @Override
    protected void loadContent() {
        ReportPanel reportPanel = new ReportPanel();
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new ResultSelectorPanel(reportPanel), reportPanel),
                BorderLayout.CENTER);
    }

    @Override
    protected void refreshContent() {
    }

    @Override
    protected void onActivate(boolean enabled) {
    }
}
