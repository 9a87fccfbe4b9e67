/*
 * Checks the ads plugin through WebLayer with the Adivery classes. Prepared rewarded and
 * interstitial ads resolve as completed, and a show before prepare resolves as not completed. A
 * show made while another is pending resolves as not completed at once, while the first waits for
 * a turn of the main looper.
 */
package com.drametia.Pantomim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsPluginTest {
    private final WebLayer web = new WebLayer();

    @Test
    public void preparedAdsShowToTheirClose() throws Exception {
        assertEquals("resolved {}", web.send("PantomimAds.prepare {}"));
        assertEquals("resolved {\"completed\":true}", web.send("PantomimAds.showRewarded {}"));
        assertEquals("resolved {\"completed\":true}", web.send("PantomimAds.showInterstitial {}"));
    }

    @Test
    public void showBeforeTheAdIsLoadedIsNotCompleted() throws Exception {
        assertEquals("resolved {\"completed\":false}", web.send("PantomimAds.showInterstitial {}"));
    }

    @Test
    public void secondShowWhileOneIsPendingIsNotCompleted() throws Exception {
        web.send("PantomimAds.prepare {}");
        String[] first = web.dispatch("PantomimAds.showRewarded", "{}");
        assertEquals("resolved {\"completed\":false}", web.dispatch("PantomimAds.showInterstitial", "{}")[0]);
        // dispatch does not run the looper, so the first show is still unresolved until turn runs
        // it.
        assertNull(first[0]);
        web.turn();
        assertEquals("resolved {\"completed\":true}", first[0]);
    }
}
