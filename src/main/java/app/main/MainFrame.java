/*
 * Builds and runs the application's main window. The west side holds a panel with link buttons, a
 * scrolling list of module task panes and a reminder button; the center holds a desktop pane for
 * module internal frames; a menu bar sits on top, with its items wired to small listener classes.
 * showMainWindow constructs the single instance and stores it in a static field. It then sets the
 * icon and a title derived from license, edition and database data, runs startup tasks and shows
 * the window. Static methods then use that instance and the shared desktop pane to open module
 * frames and to switch a wait cursor through the root pane's glass pane.
 */
package app.main;

import Control.AppPaths;
import Control.EditionManager;
import Control.Main;
import Control.database.Settings;

import Layouts.VerticalLayout;

import Tools.widgets.ToolBar;
import Tools.appointment.Appointment;
import Tools.dialog.ConfirmDialog;
import Tools.fileutil.FileUtils;
import Tools.swing.AppHelper;

import app.animals.AnimalManager;
import app.ui.backup.BackupSettingsPanel;

import config.GlobalVersionStore;

import app.settings.GlobalSettingsPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public final class MainFrame extends JFrame
{

    private JButton noReminderButton;
    private JButton printFolderButton;
    private JButton helpFolderButton;
    private JButton infoButton;
    private JButton settingsButton;
    private JButton shopButton;
    private JButton holidayButton;
    private JPanel reminderSouthPanel;
    /**
     * Static so the static frame methods can reach it. Each constructor call replaces it, so it
     * always refers to the desktop of the most recently built MainFrame.
     */
    private static JDesktopPane desktopPane;
    private JMenuItem startMenuItem;
    private JPopupMenu.Separator menuSeparator;
    /**
     * Package-private so WindowOpenedListener can resize it once the window has opened.
     */
    JPanel westPanel;
    private JMenuItem databaseMenuItem;
    private JMenu printMenu;
    private JMenu settingsMenu;
    private JMenu reminderMenu;
    private JMenuItem globalSettingsItem;
    private JMenu helpMenu;
    private JMenuItem helpFilesItem;
    private JMenu infoMenu;
    private JMenuItem programInfoItem;
    private JMenuItem onlineHelpItem;
    private JMenuItem documentsFolderItem;
    private JMenuItem templatesFolderItem;
    private JMenuItem changeTemplatesItem;
    private JMenuBar menuBar;
    private JPanel reminderListPanel;
    private JScrollPane reminderScrollPane;
    private ToolBar westToolBar;
    private ToolBar mainToolBar;
    /**
     * Set by showMainWindow. applyWaitCursor leaves the frame alone while this is null, but
     * hideWaitCursor dereferences it directly.
     */
    private static MainFrame instance;

    /**
     * Creates every component first, then configures and assembles them in a fixed order. Each
     * listener receives this frame. No startup work or data loading happens here; that is left to
     * showMainWindow.
     */
    public MainFrame()
    {
        this.mainToolBar = new ToolBar();
        this.helpFolderButton = new JButton();
        this.printFolderButton = new JButton();
        this.settingsButton = new JButton();
        this.infoButton = new JButton();
        this.westPanel = new JPanel();
        this.westToolBar = new ToolBar();
        this.shopButton = new JButton();
        this.holidayButton = new JButton();
        this.reminderScrollPane = new JScrollPane();
        this.reminderListPanel = new JPanel();
        this.reminderSouthPanel = new JPanel();
        this.noReminderButton = new JButton();
        desktopPane = new JDesktopPane();
        this.menuBar = new JMenuBar();
        this.settingsMenu = new JMenu();
        this.globalSettingsItem = new JMenuItem();
        this.databaseMenuItem = new JMenuItem();
        this.infoMenu = new JMenu();
        this.programInfoItem = new JMenuItem();
        this.printMenu = new JMenu();
        this.templatesFolderItem = new JMenuItem();
        this.documentsFolderItem = new JMenuItem();
        this.menuSeparator = new JPopupMenu.Separator();
        this.changeTemplatesItem = new JMenuItem();
        this.helpMenu = new JMenu();
        this.helpFilesItem = new JMenuItem();
        this.onlineHelpItem = new JMenuItem();
        this.reminderMenu = new JMenu();
        this.startMenuItem = new JMenuItem();

        this.mainToolBar.setRollover(true);
        // Icons are loaded from the classpath. A missing resource makes getResource return null,
        // and the ImageIcon constructor then throws, which aborts construction.
        this.helpFolderButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/hilfe.png")));
        this.helpFolderButton.setToolTipText("Hilfe-Dateien öffnen");
        this.helpFolderButton.setFocusable(false);
        this.helpFolderButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.helpFolderButton.setMargin(new Insets(2, 2, 2, 2));
        this.helpFolderButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.helpFolderButton.addActionListener(new HelpFilesListener(this));
        this.mainToolBar.add(this.helpFolderButton);
        this.printFolderButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/drucken.png")));
        this.printFolderButton.setToolTipText("Druckvorlagen-Ordner öffnen");
        this.printFolderButton.setFocusable(false);
        this.printFolderButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.printFolderButton.setMargin(new Insets(2, 2, 2, 2));
        this.printFolderButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.printFolderButton.addActionListener(new PrintFolderListener(this));
        this.mainToolBar.add(this.printFolderButton);
        this.settingsButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/einstellungen.png")));
        this.settingsButton.setToolTipText("Einstellungen zum Erscheinungsbild des Programms");
        this.settingsButton.setFocusable(false);
        this.settingsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.settingsButton.setMargin(new Insets(2, 2, 2, 2));
        this.settingsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.settingsButton.addActionListener(new SettingsListener(this));
        this.mainToolBar.add(this.settingsButton);
        this.infoButton.setIcon(new ImageIcon(this.getClass().getResource("/smp1/suchen.png")));
        this.infoButton.setToolTipText("Informationen über das Programm");
        this.infoButton.setFocusable(false);
        this.infoButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.infoButton.setMargin(new Insets(2, 2, 2, 2));
        this.infoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.infoButton.addActionListener(new InfoListener(this));
        this.mainToolBar.add(this.infoButton);

        // The window opens maximized, and when restored it can never shrink below 1024 by 768
        // pixels.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setExtendedState(JFrame.MAXIMIZED_BOTH);
        this.setMinimumSize(new Dimension(1024, 768));
        this.setName("MFrame");

        // After the frame first becomes visible, WindowOpenedListener fixes the west panel height
        // and hides the glass pane. It then runs the update check, opens the start module only if
        // that check opened nothing, and fetches the modules.
        this.addWindowListener(new WindowOpenedListener(this));

        // The initial west width is 140. WindowOpenedListener later keeps the actual width and
        // resets the preferred height to 100.
        this.westPanel.setPreferredSize(new Dimension(140, 74));
        this.westPanel.setLayout(new BorderLayout());
        this.westToolBar.setBackground(new Color(0, 0, 0));
        this.westToolBar.setBorder(null);
        this.westToolBar.setRollover(true);
        this.westToolBar.setPreferredSize(new Dimension(100, 35));
        this.shopButton.setIcon(new ImageIcon(this.getClass().getResource("/background/shop1.png")));
        this.shopButton.setToolTipText("Weitere Software-Produkte von Softvendor");
        this.shopButton.setBorder(null);
        this.shopButton.setFocusable(false);
        this.shopButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.shopButton.setMargin(new Insets(0, 0, 0, 0));
        this.shopButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/background/shop2.png")));
        this.shopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.shopButton.addActionListener(new ProducerSiteListener(this));
        this.westToolBar.add(this.shopButton);
        this.holidayButton.setIcon(new ImageIcon(this.getClass().getResource("/background/urlaub1.png")));
        this.holidayButton.setToolTipText("Die schönsten Urlaubsplätze");
        this.holidayButton.setBorder(null);
        this.holidayButton.setFocusable(false);
        this.holidayButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.holidayButton.setMargin(new Insets(0, 0, 0, 0));
        this.holidayButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/background/urlaub2.png")));
        this.holidayButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.holidayButton.addActionListener(new HolidaySiteListener(this));
        this.westToolBar.add(this.holidayButton);
        this.westPanel.add(this.westToolBar, BorderLayout.NORTH);
        // Task panes added by loadReminders are stacked vertically inside the scroll pane.
        this.reminderListPanel.setLayout(new VerticalLayout());

        this.reminderScrollPane.setViewportView(this.reminderListPanel);

        this.westPanel.add(this.reminderScrollPane, BorderLayout.CENTER);
        this.reminderSouthPanel.setLayout(new BorderLayout());
        this.noReminderButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        this.noReminderButton.setText("keine Erinnerungen");
        this.noReminderButton.setFocusable(false);
        // The button starts with a fallback label. Appointment.initReminderButton configures it
        // again during showMainWindow.
        this.noReminderButton.addActionListener(new ReminderRefreshListener(this));
        this.reminderSouthPanel.add(this.noReminderButton, BorderLayout.PAGE_START);

        this.westPanel.add(this.reminderSouthPanel, BorderLayout.SOUTH);
        this.getContentPane().add(this.westPanel, BorderLayout.WEST);

        desktopPane.setBackground(new Color(255, 255, 255));
        this.getContentPane().add(desktopPane, BorderLayout.CENTER);
        this.settingsMenu.setIcon(new ImageIcon(this.getClass().getResource("/smp2/einstellungen.png")));
        this.settingsMenu.setText("Einstellungen");
        this.globalSettingsItem.setText("Globale Einstellungen...");
        this.globalSettingsItem.addActionListener(new GlobalSettingsListener(this));
        this.settingsMenu.add(this.globalSettingsItem);
        this.databaseMenuItem.setText("Datenbanken / Mandanten verwalten");
        this.databaseMenuItem.addActionListener(new TenantSwitchListener(this));
        this.settingsMenu.add(this.databaseMenuItem);
        this.menuBar.add(this.settingsMenu);
        this.infoMenu.setIcon(new ImageIcon(this.getClass().getResource("/smp2/hilfe.png")));
        this.infoMenu.setText("Programm-Info");
        // This menu reacts to a mouse click on the menu itself through ProgramInfoClickListener,
        // not through an action on programInfoItem.
        this.infoMenu.addMouseListener(new ProgramInfoClickListener(this));

        this.infoMenu.add(this.programInfoItem);
        this.menuBar.add(this.infoMenu);
        this.printMenu.setIcon(new ImageIcon(this.getClass().getResource("/smp2/drucken.png")));
        this.printMenu.setText("Druck");
        this.templatesFolderItem.setText("Vorlagen-Ordner öffnen");
        this.templatesFolderItem.addActionListener(new TemplatesFolderListener(this));
        this.printMenu.add(this.templatesFolderItem);
        this.documentsFolderItem.setText("Dokumenten-Ordner öffnen");
        this.documentsFolderItem.setToolTipText("Öffnet der Ordner, in dem die fertigen Drucke abgelegt werden");
        this.documentsFolderItem.addActionListener(new DocumentsFolderListener(this));
        this.printMenu.add(this.documentsFolderItem);
        this.printMenu.add(this.menuSeparator);
        this.changeTemplatesItem.setText("Vorlangen-Ordner ändern");
        this.changeTemplatesItem.addActionListener(new ChangeTemplatesListener(this));
        this.printMenu.add(this.changeTemplatesItem);
        this.menuBar.add(this.printMenu);
        this.helpMenu.setIcon(new ImageIcon(this.getClass().getResource("/smp2/fragezeichen.png")));
        this.helpMenu.setText("Hilfe");
        this.helpFilesItem.setText("Hilfe-Datei(en)");
        this.helpFilesItem.addActionListener(new HelpFilesListener(this));
        this.helpMenu.add(this.helpFilesItem);
        this.onlineHelpItem.setText("Online-Hilfe");
        this.onlineHelpItem.addActionListener(new OnlineHelpListener(this));
        this.helpMenu.add(this.onlineHelpItem);

        this.menuBar.add(this.helpMenu);
        this.reminderMenu.setIcon(new ImageIcon(this.getClass().getResource("/smp2/kalender.png")));
        this.reminderMenu.setText("Erinnerungen");
        this.startMenuItem.setText("start");
        this.startMenuItem.addActionListener(new StartReminderListener(this));
        this.reminderMenu.add(this.startMenuItem);
        this.menuBar.add(this.reminderMenu);

        this.setJMenuBar(menuBar);

        // pack runs after the menu bar is set, so its height is part of the computed size.
        this.pack();
        // Scrolling moves 12 pixels per wheel notch or arrow click instead of the default unit
        // increment.
        this.reminderScrollPane.getVerticalScrollBar().setUnitIncrement(12);
    }

    /**
     * Runs every startup step while the window is still hidden and calls setVisible last, so the
     * first layout already shows the final title, the optional banner and the task panes.
     */
    public static void showMainWindow()
    {
        // The instance is stored first so that hideWaitCursor and applyWaitCursor, which go
        // through it, work during startup and inside windowOpened.
        instance = new MainFrame();

        // Hauptfenster-Icon setzen
        ImageIcon mainIcon = Main.getMessageBox().getIcon();
        // The window icon reuses the icon of the application's message box.
        instance.setIconImage(mainIcon.getImage());

        // The glass pane stays visible until WindowOpenedListener calls hideWaitCursor.
        instance.getRootPane().getGlassPane().setVisible(true);

        Main.getAppInfo().isLicensed();
        // Licensed installations get no reminder menu.
        if (Main.getAppInfo().isLicensed())
        {
            instance.reminderMenu.setVisible(false);
        }

        // This item is hidden in every case.
        instance.changeTemplatesItem.setVisible(false);

        // Fenstertitel setzen
        MainFrame dummy = instance;
        // Example: display name "App", edition "Basic", unlicensed, with db.txt holding db-name
        // "Main", gives the title "App (Basic)    Main".
        StringBuilder builder = new StringBuilder(Main.getAppInfo().getDisplayName());

        String edition = EditionManager.getEditionName();
        // An edition name that contains HTML markup is left out of the title.
        if (edition != null && !edition.contains("<html>"))
            builder.append(" (").append(edition).append(")");

        if (Main.getAppInfo().isLicensed())
        {
            builder.append(" ").append(Main.getAppInfo().getVersion());

            // The licensee is read from the benutzername entry of global_version over the
            // secondary connection. A null result adds no licensee text.
            String licensee = GlobalVersionStore.getValue(Main.getSecondaryConnection(), "global_version",
                    "benutzername", true);
            if (licensee != null)
                builder.append(" (Lizenziert für ").append(licensee).append(")");

            // DEMOVERSION can be added only inside the licensed branch, when
            // AppHelper.checkLicense rejects the license on the secondary connection.
            if (!AppHelper.checkLicense(Main.getSecondaryConnection()))
                builder.append(" (DEMOVERSION)");
        }

        // falls eine Datenbankdatei vorhanden ist, deren Namen im Titel anzeigen
        File dbFile = new File(AppPaths.getUserDirPath() + "/db.txt");
        // A null property map or a missing db-name adds nothing to the title.
        HashMap dbProps = FileUtils.loadProperties(dbFile, null);
        String name = null;
        if (dbProps != null)
            name = (String) dbProps.get("db-name");
        if (name != null)
            builder.append("    ").append(name);

        dummy.setTitle(builder.toString());

        // bei Bedarf "Service-Banner" entfernen (Start-Bildchen mit Links zur Website etc.)
        if (Settings.getGlobalBoolean("NoBanners", false))
            instance.westPanel.remove(instance.westToolBar);

        // A due automatic backup runs before the edition-specific initialization and before the
        // window is shown.
        BackupSettingsPanel.runDueAutoBackup();

        // The internal name decides which application data is initialized; the first match wins,
        // and any other name initializes nothing here.
        if (Main.getAppInfo().matchesInternalName("Breeder"))
            AnimalManager.initialize();
        else if (Main.getAppInfo().matchesInternalName("Faktura"))
            app.invoice.Settings.load();

        // The reminder button is configured and the task panes are added before setVisible.
        Appointment.initReminderButton(instance.noReminderButton);
        instance.loadReminders();
        instance.setVisible(true);
    }

    /**
     * Öffnet die globalen Einstellungen in einem Dialog
     */
    static void openSettingsDialog()
    {
        // ConfirmDialog hosts a new settings panel on every call, so no panel state carries over
        // between openings.
        GlobalSettingsPanel settings = new GlobalSettingsPanel();
        ConfirmDialog.showDialog(settings);
    }

    /**
     * Fills the west scroll list with one task pane for each accessible group from
     * AppHelper.buildModuleList. A null list leaves the panel empty. It is called only from
     * showMainWindow, so calling it again would append duplicate panes.
     */
    private void loadReminders()
    {
        ArrayList<TaskPaneGroup> list = AppHelper.buildModuleList();
        if (list == null)
            return;

        for (TaskPaneGroup group : list)
            if (group.isAccessible())
                this.reminderListPanel.add(group.createTaskPane());
    }

    /**
     * A frame already on the desktop (z-order other than -1) is not added twice, only activated
     * again. If no frame can be created, the method only resets the wait cursor.
     */
    public final void addFrame(FrameDescriptor descriptor)
    {
        showWaitCursor();

        // getFrame may have to build the frame by reflection, which is why the wait cursor is
        // shown before this call.
        JInternalFrame intFrame = descriptor.getFrame();
        if (intFrame == null)
        {
            hideWaitCursor();
            return;
        }
        if (MainFrame.desktopPane.getComponentZOrder(intFrame) == -1)
            MainFrame.desktopPane.add(intFrame);
        activateFrame(descriptor);
        // showFrame has already cleared the wait cursor through applyWaitCursor, so this call only
        // repeats that reset.
        hideWaitCursor();

    }

    /**
     * Selects the descriptor's module button before showing its frame. Called directly, it does
     * not add the frame to the desktop, and a null frame from a failed getFrame causes an
     * exception inside showFrame, which logs it.
     */
    public static void activateFrame(FrameDescriptor descriptor)
    {
        descriptor.getController().setSelected(true);
        showFrame(descriptor.getFrame());
    }

    /**
     * ModuleFrame instances display themselves. Other frames are maximized, shown and selected;
     * setMaximum and setSelected can throw a veto exception, which is logged. In both cases the
     * wait cursor is cleared afterwards.
     */
    public static void showFrame(JInternalFrame intFrame)
    {
        try
        {
            if (intFrame instanceof ModuleFrame)
                ((ModuleFrame)intFrame).display();
            else
            {
                intFrame.setMaximum(true);
                intFrame.setVisible(true);
                intFrame.setSelected(true);
            }
        }
        catch (Exception ex)
        {
            System.err.println("InternalFrame konnte nicht geöffnet werden");
            ex.printStackTrace();
        }
        applyWaitCursor(null, false);
    }

    /**
     * Returns null until showMainWindow has run. A MainFrame created only through the constructor
     * is never returned here.
     */
    public static MainFrame getInstance()
    {
        return MainFrame.instance;
    }

    /**
     * The visible glass pane covers the whole frame, so the wait cursor shows wherever the pointer
     * is.
     */
    public final void showWaitCursor()
    {
        this.getRootPane().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.getRootPane().getGlassPane().setVisible(true);
    }

    /**
     * Resets the cursor on this frame's glass pane but hides the glass pane of the stored
     * instance. That is the same pane only when this frame is the instance, and the stored
     * instance must already be set.
     */
    public final void hideWaitCursor()
    {
        this.getRootPane().getGlassPane().setCursor(Cursor.getDefaultCursor());
        MainFrame.instance.getRootPane().getGlassPane().setVisible(false);
    }

    public static void setWaitCursor(boolean wait)
    {
        applyWaitCursor(null, wait);
    }

    /**
     * Example: applyWaitCursor(table, true) puts the wait cursor on table and then shows the
     * frame's glass pane with a wait cursor. Before showMainWindow has run, only the component
     * changes.
     */
    public static void applyWaitCursor(Component component, boolean wait)
    {
        Cursor cursor = wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor();
        if (component != null)
            component.setCursor(cursor);
        if (MainFrame.instance == null)
            return;

        if (wait)
            MainFrame.instance.showWaitCursor();
        else
            MainFrame.instance.hideWaitCursor();
    }
}
