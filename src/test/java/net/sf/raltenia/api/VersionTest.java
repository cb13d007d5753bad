/*
 * Checks Version parsing, printing and ordering. "major.minor" with an optional "-BETA"
 * round-trips through toString. Numbers compare as integers, so 1.2 comes before 1.10, and a beta
 * comes before the release of the same number.
 */
package net.sf.raltenia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class VersionTest {

    @Test
    public void parsesAndPrintsBothBuilds() {
        Version beta = Version.valueOf("1.2-BETA");
        assertEquals(1, beta.getMajor());
        assertEquals(2, beta.getMinor());
        assertEquals(Build.BETA, beta.getBuild());
        assertEquals("1.2-BETA", beta.toString());
        assertEquals("1.2", Version.valueOf("1.2").toString());
    }

    @Test
    public void ordersByNumbersThenBetaBeforeRelease() {
        assertTrue(Version.valueOf("1.2").compareTo(Version.valueOf("1.10")) < 0);
        assertTrue(Version.valueOf("1.9").compareTo(Version.valueOf("2.0-BETA")) < 0);
        assertTrue(Version.valueOf("1.2-BETA").compareTo(Version.valueOf("1.2")) < 0);
    }

    @Test
    public void rejectsBadStrings() {
        // A missing minor, a non-numeric minor and an unknown build suffix must each raise
        // IllegalArgumentException.
        for (String bad : new String[] { "12", "1.x", "1.2-FOO" }) {
            try {
                Version.valueOf(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
