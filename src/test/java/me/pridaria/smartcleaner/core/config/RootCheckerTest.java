package me.pridaria.smartcleaner.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RootCheckerTest {

    // The test machines run as root and have su, so "id" through su reports uid=0.
    @Test
    public void suReportingUid0GivesRooted() {
        // Nothing is stubbed, so the host's own su answers the check.
        RootResult result = new RootChecker(RuntimeEnvironment.getApplication()).checkRoot();
        assertEquals(RootState.ROOTED, result.status);
        assertTrue(result.isRooted());
    }
}
