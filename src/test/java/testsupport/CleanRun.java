package testsupport;

import static org.junit.Assert.assertEquals;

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
        try {
            noDialog();
            // the start fetches the licensed modules over https, which no stand-in serves here; the PDF
            // export tries the office it starts until that listens
            String log = RunningProgram.errorLog().substring(logLength).replaceAll(".*getModule\\.php fehlgeschlagen.*", "")
                    .replaceAll(".*odt->pdf-Konvertierung \\(Versuch.*", "");
            if (log.contains("Exception") || log.contains("SQL-Fehler") || log.contains("SQL-Anfrage")) {
                throw new AssertionError("error.log:\n" + log);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        nothingThrown();
    }

    /** Fails if a modal dialog is left open; those left are closed, so that later tests can run. */
    public static void noDialog() throws Exception {
        assertEquals("dialogs left open", "", DialogSteps.closeDialogs());
    }

    /** Fails if a thread died of an uncaught exception since the last check. */
    public static void nothingThrown() {
        assertEquals("uncaught", "[]", RunningProgram.takeUncaught().toString());
    }

    /**
     * The lines with an exception the program wrote to its error.log after the given length,
     * leaving out the start's update check, which runs at its own time.
     */
    public static String errorsSince(int logLength) throws Exception {
        StringBuilder errors = new StringBuilder();
        for (String line : RunningProgram.errorLog().substring(logLength).split("\n")) {
            if (line.contains("Exception") && !line.contains("https://update.vendor.example/")) {
                errors.append(line).append('\n');
            }
        }
        return errors.toString();
    }
}
