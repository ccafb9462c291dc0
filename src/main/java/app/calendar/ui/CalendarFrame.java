/*
 * Calendar module window with a filter panel on top, a view container in the centre, and File and
 * Filter menus. The constructor only builds widgets and menus, then packs. loadContent opens the
 * filter dialog, then fills the container with four views and initializes it. refreshContent and
 * onActivate do nothing.
 */
package app.calendar.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import Tools.views.ViewContainer;
import app.contacts.ContactHelper;
import app.main.ModuleFrame;

/**
 * Kalender Anzeige.
 */
public class CalendarFrame extends ModuleFrame {

    /**
     * Filled in loadContent. initialize is called only after all four views are added.
     */
    private ViewContainer viewContainer = new ViewContainer();
    private FilterPanel filterPanel;
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenuItem generateItem;
    private JMenu filterMenu;
    private JMenuItem filterItem;

    @Override
    protected String getModuleTitle() {
        return "Kalender";
    }

    public CalendarFrame() {
        filterPanel = new FilterPanel();

        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        generateItem = new JMenuItem();
        filterMenu = new JMenu();
        filterItem = new JMenuItem();
        getContentPane().add(viewContainer, BorderLayout.CENTER);
        getContentPane().add(filterPanel, BorderLayout.PAGE_START);
        fileMenu.setText("File");
        generateItem.setText("Generieren");
        generateItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // Creates 30 demo entries through ContactHelper. No view is refreshed here.
                ContactHelper.createDemoEntries(30);
            }
        });
        fileMenu.add(generateItem);

        menuBar.add(fileMenu);

        filterMenu.setIcon(new ImageIcon(
                getClass().getResource("/smp1/auswahlliste.png"))); 
        filterMenu.setText("Filter");

        filterItem.setText("Filter einstellen...");
        filterItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // Opens the same dialog as the start of loadContent, built on the shared
                // FilterHeaderPanel instance.
                FilterPanel.showFilterDialog();
            }
        });
        filterMenu.add(filterItem);

        menuBar.add(filterMenu);
        setJMenuBar(menuBar);
        pack();
    }

    @Override
    protected void loadContent() {
        // The filter dialog opens before any view exists. The views are then added in the order
        // overview, three days, week, month.
        FilterPanel.showFilterDialog();
        viewContainer.addView(new OverviewPanel());
        viewContainer.addView(new ThreeDayView());
        viewContainer.addView(new WeekView());
        viewContainer.addView(new MonthView());
        viewContainer.initialize();
    }

    @Override
    protected void refreshContent() {
    }

    @Override
    protected void onActivate(boolean start) {
    }
}
