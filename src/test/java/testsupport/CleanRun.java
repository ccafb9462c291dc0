package testsupport;

import org.junit.rules.ExternalResource;

/**
 * Fails a test after which the program has written an exception or an SQL error to its error.log,
 * or a thread died of an uncaught exception, while the test ran, or that left a modal dialog open
 * (which is closed, so that later tests can run).
 */
public final class CleanRun extends ExternalResource {

    private int logLength;

    @Override
    protected void before() throws Throwable {
        RunningProgram.start();
        RunningProgram.takeUncaught();
        logLength = RunningProgram.errorLog().length();
    }

    @Override
    protected void after() {
        final java.awt.Dialog open = RunningProgram.modalDialog();
        if (open != null) {
            try {
                javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        open.dispose();
                    }
                });
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            throw new AssertionError("dialog left open: " + open.getTitle());
        }
        try {
            // the start fetches the licensed modules over https, which no stand-in serves here
            String log = RunningProgram.errorLog().substring(logLength).replaceAll(".*getModule\\.php fehlgeschlagen.*", "");
            if (log.contains("Exception") || log.contains("SQL-Fehler") || log.contains("SQL-Anfrage")) {
                throw new AssertionError("error.log:\n" + log);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        java.util.List<Throwable> uncaught = RunningProgram.takeUncaught();
        if (!uncaught.isEmpty()) {
            throw new AssertionError("uncaught: " + uncaught);
        }
    }
}
