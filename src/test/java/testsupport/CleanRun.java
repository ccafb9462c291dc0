package testsupport;

import org.junit.rules.ExternalResource;

/**
 * Fails a test after which the program has written an exception or an SQL error to its error.log,
 * or a thread died of an uncaught exception, while the test ran.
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
            String log = RunningProgram.errorLog().substring(logLength);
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
