/*
 * Records four rewarded-ad revenue events, waits until the tracker's stats have been written to
 * the ad preferences, then checks that the derived eCPM equals revenue per thousand impressions
 * and that this eCPM does not meet the tracker's minimum.
 */
package com.dordeno.vivashow.lib.ad.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import storage.AdPreferences;

/** The loading queue's rule: the rewarded ads' eCPM is their revenue per thousand impressions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRevenueTrackerTest {

    @Test
    public void ecpmIsRevenuePerThousandImpressions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        SharedPreferences prefs = AdPreferences.getPreferences(app);
        for (int i = 0; i < 4; i++) {
            // Each call passes 1 and 0.0005. Over four calls that is 0.002 of revenue across 4
            // impressions, so 0.002 / 4 × 1000 = 0.5, the eCPM asserted below.
            AdRevenueTracker.INSTANCE.trackRevenue(1, 0.0005);
        }
        // The stats reach preferences asynchronously, so this polls up to 200 times at 50 ms
        // (about 10 s) until the stored JSON shows four impressions; only then does getEcpm read
        // settled totals.
        for (int i = 0; i < 200 && !prefs.getString(AdRevenueTracker.STATS_KEY, "").contains("\"totalImpressions\":4"); i++) {
            Thread.sleep(50);
        }
        assertEquals(0.5, AdRevenueTracker.INSTANCE.getEcpm(), 1e-9);
        assertFalse(AdRevenueTracker.INSTANCE.meetsMinEcpm());
    }
}
