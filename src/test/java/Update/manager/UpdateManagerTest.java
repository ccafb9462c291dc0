/*
 * Checks what the update manager reads from its configured server and how it behaves without a
 * licence, then its version comparison and serial formatting. loadConfig runs first in each test,
 * before any fetch or comparison.
 */
package Update.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.RoundingMode;

import org.junit.Rule;
import org.junit.Test;

import Control.database.Settings;
import testsupport.CleanRun;
import testsupport.RunningProgram;

/**
 * The update check against the update server's stand-in: version, change log, terms and yearly
 * fee are fetched for the Mailer; without a licence there is no serial, no club membership and no
 * update check, and the stand-in confirms no serial.
 */
public class UpdateManagerTest {

    @Rule
    public CleanRun clean = new CleanRun();

    @Test
    public void serverInformationIsFetchedAndNoLicencePasses() throws Exception {
        UpdateManager.loadConfig();
        assertEquals("2.6.0", UpdateManager.fetchVersion());
        assertTrue(UpdateManager.fetchChangelog().contains("<b>Version 2.6.0</b>"));
        // The fee is rounded to two places so its text compares equal whatever scale the fetched
        // number arrives with.
        assertEquals("29.90", UpdateManager.fetchYearlyFee().setScale(2, RoundingMode.HALF_UP).toString());
        String terms = UpdateManager.fetchTerms();
        assertTrue(terms, terms.contains("Der Jahresbeitrag beträgt 29,90 Euro."));

        // Without a licence the serial shows as keine and the membership as a demo version.
        assertEquals("keine", UpdateManager.getSerialDisplay());
        assertEquals("Demo-Version", UpdateManager.getMembershipStatus());
        assertFalse(UpdateManager.isMembershipValid());
        assertFalse("too short", UpdateManager.checkSerial("ABCD-1234"));
        assertFalse("refused by the server", UpdateManager.checkSerial("ABCD1234EFGH5678"));
        // The update check returns false here, and the setting read below proves it stopped before
        // storing anything.
        assertFalse(UpdateManager.checkForUpdates(true));
        assertNull("no serial: the check stops before any hint date", Settings.getGlobalString("UpdateHinweis", true));
        assertNull(RunningProgram.idle());
    }

    @Test
    public void versionsCompareByTheirNumericParts() {
        UpdateManager.loadConfig();
        // Parts compare as numbers, so 2.10.0 is newer because 10 > 5, although as text "1" sorts
        // before "5". Together, the assertions put the running version at 2.5.0 in its numeric
        // parts.
        assertTrue(UpdateManager.isNewerVersion("2.10.0"));
        assertTrue(UpdateManager.isNewerVersion("2.5.1"));
        assertTrue(UpdateManager.isNewerVersion("3"));
        assertFalse(UpdateManager.isNewerVersion("2.5.0"));
        assertFalse(UpdateManager.isNewerVersion("2.4.9"));
        assertFalse("only the shorter length counts", UpdateManager.isNewerVersion("2.5"));
        assertTrue(UpdateManager.isNewerVersion("2.5.0.1"));
        // Empty and null versions are never newer.
        assertFalse(UpdateManager.isNewerVersion(""));
        assertFalse(UpdateManager.isNewerVersion(null));
        // Sixteen characters become four groups of four, joined by hyphens.
        assertEquals("ABCD-1234-EFGH-5678", UpdateManager.formatSerial("ABCD1234EFGH5678"));
    }
}
