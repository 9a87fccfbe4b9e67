/*
 * Checks MainActivity's start and destroy through WebLayer. Both plugins answer under their names.
 * Destroying the activity resolves a pending rewarded show as not completed, and it stays that way
 * after a later turn.
 */
package com.drametia.Pantomim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startRegistersBothPluginsUnderTheirNames() throws Exception {
        WebLayer web = new WebLayer();
        assertEquals("resolved {}", web.send("PantomimAds.prepare {}"));
        assertEquals("resolved {\"notOwned\":true}",
                web.send("PantomimBilling.purchase {\"sku\":\"coins\",\"restoreOnly\":true}"));
        web.close();
    }

    @Test
    public void destroyResolvesAPendingShowAsNotCompleted() throws Exception {
        WebLayer web = new WebLayer();
        web.send("PantomimAds.prepare {}");
        String[] show = web.dispatch("PantomimAds.showRewarded", "{}");
        assertNull(show[0]);
        // close runs pause, stop and destroy. By the time it returns, the pending show has been
        // settled through the bridge's onDestroy.
        web.close();
        assertEquals("resolved {\"completed\":false}", show[0]);
        web.turn();
        assertEquals("resolved {\"completed\":false}", show[0]);
    }
}
