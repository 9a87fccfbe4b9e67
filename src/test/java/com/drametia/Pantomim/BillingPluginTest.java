/*
 * Checks the billing plugin end to end through WebLayer, with MelderelWebPayment pointed at
 * StoreServer. The tests cover a paid purchase with its restore and consume, an unpaid purchase, a
 * call made while another is pending, altered payment callbacks, and store errors that reject with
 * the code logged.
 */
package com.drametia.Pantomim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import ir.melderel.billingclient.web.MelderelWebPayment;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingPluginTest {
    /**
     * The rejection expected both for a store error and for consuming a token the store does not
     * own.
     */
    private static final String FAILED = "rejected پرداخت فروشگاه انجام نشد. دوباره تلاش کن";
    private final WebLayer web = new WebLayer();

    @Test
    public void paidPurchaseIsOwnedRestoredAndConsumed() throws Exception {
        // StoreServer's payment page marks the payment paid and owned only when paying is set.
        // Without it, the purchase comes back canceled, as unpaidPurchaseIsCanceled expects.
        web.store.setPaying(true);
        String bought = web.send("PantomimBilling.purchase {\"sku\":\"coins\"}");
        assertTrue(bought, bought.startsWith("resolved "));
        JSONObject purchase = new JSONObject(bought.substring(9));
        assertEquals("melderel", purchase.getString("store"));
        String token = purchase.getString("token");
        assertEquals(token, new JSONObject(purchase.getString("receipt")).getString("purchaseToken"));
        // A restore-only call finds the owned purchase in the purchases list and answers with the
        // same text as the purchase itself.
        assertEquals(bought, web.send("PantomimBilling.purchase {\"sku\":\"coins\",\"restoreOnly\":true}"));

        // An unknown token gets the server's 404 and is rejected. The real token then succeeds,
        // after which nothing is owned.
        assertEquals(FAILED, web.send("PantomimBilling.consume {\"sku\":\"coins\",\"token\":\"other\"}"));
        assertEquals("resolved {}", web.send("PantomimBilling.consume {\"sku\":\"coins\",\"token\":\"" + token + "\"}"));
        assertEquals("resolved {\"notOwned\":true}",
                web.send("PantomimBilling.purchase {\"sku\":\"coins\",\"restoreOnly\":true}"));
    }

    @Test
    public void unpaidPurchaseIsCanceled() throws Exception {
        assertEquals("rejected خرید لغو شد", web.send("PantomimBilling.purchase {\"sku\":\"coins\"}"));
    }

    @Test
    public void secondCallWhileOneIsPendingIsRejected() throws Exception {
        // The purchase stays pending through its page round-trip, so the consume sent meanwhile is
        // rejected with the busy message.
        String[] first = web.dispatch("PantomimBilling.purchase", "{\"sku\":\"coins\"}");
        assertEquals("rejected یک عملیات پرداخت در حال انجام است", web.send("PantomimBilling.consume {}"));
        while (first[0] == null) web.turn();
        assertEquals("rejected خرید لغو شد", first[0]);
    }

    @Test
    public void callbackOfAnotherShapeOrWithABlankValueIsDropped() throws Exception {
        // With following off, turn stores the page's redirect in link without opening it, so
        // altered callbacks can be delivered first.
        web.following = false;
        String[] purchase = web.dispatch("PantomimBilling.purchase", "{\"sku\":\"coins\"}");
        while (web.link == null) web.turn();
        // The other path still opens PaymentCallbackActivity, which finishes at once. Neither that
        // link nor the blank skuId ends the flow, because twenty turns later the purchase is still
        // unresolved; only the unaltered link does.
        assertEquals("opened PaymentCallbackActivity, finished", web.open(web.link.replace("/payment-callback", "/other")));
        web.open(web.link.replace("skuId=coins", "skuId=%20"));
        for (int i = 0; i < 20; i++) web.turn();
        assertNull(purchase[0]);
        web.open(web.link);
        while (purchase[0] == null) web.turn();
        assertEquals("rejected خرید لغو شد", purchase[0]);
    }

    @Test
    public void storeErrorsFailWithTheirCodes() throws Exception {
        // A base path the store does not serve gives 404, and the second server answers 200 with a
        // body that is not JSON. Both reject with FAILED and log 404 and -1300 as their codes.
        MelderelWebPayment.INSTANCE.setBaseUrl(web.store.getUrl() + "missing/");
        assertEquals(FAILED, web.send("PantomimBilling.purchase {\"sku\":\"coins\"}"));
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        page.start();
        MelderelWebPayment.INSTANCE.setBaseUrl("http://127.0.0.1:" + page.getAddress().getPort() + "/");
        assertEquals(FAILED, web.send("PantomimBilling.purchase {\"sku\":\"coins\"}"));
        assertEquals("inventory response=404", ShadowLog.getLogsForTag("PantomimMelderel").get(0).msg);
        assertEquals("inventory response=-1300", ShadowLog.getLogsForTag("PantomimMelderel").get(1).msg);
        page.stop(0);
    }
}
