package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import Control.Main;
import app.main.MainFrame;

/**
 * Starts the program once per test run as the README's start command does: release mode, an
 * install folder whose Netzwerkversion.ini points at a database made from db/schema.sql on the
 * local Firebird server, the update server's stand-in as HTTP proxy, under the display the tests
 * run on (Xvfb). Errors the program prints go
 * to its error.log; uncaught exceptions of any thread are collected.
 */
public final class RunningProgram {

    public static final File ROOT = new File(System.getProperty("user.dir")).getAbsoluteFile();
    public static final File HOME = new File(ROOT, "target/test-home");
    private static final List<Throwable> uncaught = new ArrayList<Throwable>();
    private static boolean started;

    private RunningProgram() {
    }

    public static synchronized MainFrame start() throws Exception {
        if (!started) {
            File db = new File(ROOT, "target/test-db/SFW.FDB");
            Process p = new ProcessBuilder("bash", "scripts/create-db.sh", "--force", db.getPath())
                    .directory(ROOT).inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("test database not created");
            }
            File install = new File(ROOT, "target/test-install");
            install.mkdirs();
            for (String dir : new String[] { "templates", "help" }) {
                File link = new File(install, dir);
                if (!Files.exists(link.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
                    Files.createSymbolicLink(link.toPath(), new File(ROOT, dir).toPath());
                }
            }
            FileWriter ini = new FileWriter(new File(install, "Netzwerkversion.ini"));
            ini.write("HOST=localhost\nPATH=" + db.getParent() + "/\nDB=SFW.FDB\n");
            ini.close();
            delete(HOME);
            HOME.mkdirs();
            System.setProperty("user.home", HOME.getPath());
            System.setProperty("user.dir", install.getPath());
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread t, Throwable e) {
                    synchronized (uncaught) {
                        uncaught.add(e);
                    }
                }
            });
            // the club's MySQL server the code names is this machine's MariaDB: a hosts file maps its name
            File hosts = new File(install, "hosts");
            Files.write(hosts.toPath(), ("127.0.0.1 localhost vendor.example " + new String(Files.readAllBytes(
                    new File("/proc/sys/kernel/hostname").toPath())).trim() + "\n").getBytes(StandardCharsets.UTF_8));
            System.setProperty("jdk.net.hosts.file", hosts.getPath());
            // the maker's update server is the stand-in of stubs/updateserver, reached as HTTP proxy
            java.net.ServerSocket free = new java.net.ServerSocket(0);
            int port = free.getLocalPort();
            free.close();
            final Process updateServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/updateserver/UpdateServer.java", String.valueOf(port)).directory(ROOT).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    updateServer.destroy();
                }
            });
            waitForPort(port);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            Main.main(new String[0]);
            long end = System.currentTimeMillis() + 60000;
            while (MainFrame.getInstance() == null || !MainFrame.getInstance().isShowing()) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("main window not shown:\n" + errorLog() + uncaught);
                }
                Thread.sleep(200);
            }
            started = true;
            idle();
        }
        // a dialog a failed test left open would block the next one
        for (Dialog dialog = modalDialog(); dialog != null; dialog = modalDialog()) {
            dialog.dispose();
        }
        return MainFrame.getInstance();
    }

    /** What the program has written to its error.log so far. */
    public static String errorLog() throws Exception {
        File log = new File(HOME, "ExampleVendor/Mailer/error.log");
        return log.isFile() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** The rows of the query on the program's database, the values as JDBC gives them. */
    public static List<List<Object>> rows(String sql, Object... params) throws Exception {
        List<List<Object>> rows = new ArrayList<List<Object>>();
        java.sql.PreparedStatement ps = Control.Main.getSecondaryConnection().getConnection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        java.sql.ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            List<Object> row = new ArrayList<Object>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                Object value = rs.getObject(i);
                row.add(value instanceof String ? ((String) value).trim() : value);
            }
            rows.add(row);
        }
        ps.close();
        return rows;
    }

    /** The uncaught exceptions so far; the list is emptied. */
    public static List<Throwable> takeUncaught() {
        synchronized (uncaught) {
            List<Throwable> list = new ArrayList<Throwable>(uncaught);
            uncaught.clear();
            return list;
        }
    }

    /** Runs the task on the event thread without waiting (it may open a modal dialog). */
    public static void later(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    /** Waits until the event queue has run what was posted before, or a modal dialog shows. */
    public static Dialog idle() throws Exception {
        final boolean[] done = new boolean[1];
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (!done[0] && System.currentTimeMillis() < end) {
            Dialog dialog = modalDialog();
            if (dialog != null) {
                return dialog;
            }
            Thread.sleep(50);
        }
        return modalDialog();
    }

    /** The modal dialog that is showing, if any. */
    public static Dialog modalDialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof Dialog && window.isShowing() && ((Dialog) window).isModal()) {
                return (Dialog) window;
            }
        }
        return null;
    }

    /** All components of the type below the container. */
    public static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    private static void waitForPort(int port) throws Exception {
        for (int i = 0; i < 100; i++) {
            try {
                new java.net.Socket("127.0.0.1", port).close();
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("update server stand-in not started");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null && !Files.isSymbolicLink(file.toPath())) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
