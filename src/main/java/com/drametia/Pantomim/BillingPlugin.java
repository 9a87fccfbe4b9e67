/*
 * Implements the store-specific half of the billing bridge on top of the IabHelper client, and
 * reports each outcome through the base class's bought, notOwned, consumed, canceled or fail. Both
 * plugin methods go through runBilling, which allows one call at a time, and then through
 * withConnection, which sets up a single helper on first use and reuses it afterwards. Each method
 * first queries inventory for its one SKU. A purchase that is already owned is reported directly,
 * restore mode stops with notOwned, and otherwise the purchase flow is launched; consume acts only
 * when the owned purchase's token matches the caller's.
 */
package com.drametia.Pantomim;

import android.util.Log;

import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import ir.melderel.billingclient.IabHelper;
import ir.melderel.billingclient.util.Purchase;

import java.util.Collections;

@CapacitorPlugin(name = "PantomimBilling")
public class BillingPlugin extends StoreBillingPlugin {
    private static final String TAG = "PantomimMelderel";
    private IabHelper helper;

    @Override
    protected String store() {
        return "melderel";
    }

    private void withConnection(Runnable ready) {
        if (helper != null) {
            ready.run();
            return;
        }
        // The helper is stored before setup completes; a failed setup disposes of it and clears
        // it, so the next call retries from scratch.
        helper = new IabHelper(getActivity(), MELDEREL_PUBLIC_KEY);
        helper.startSetup(result -> {
            if (result.isSuccess()) {
                ready.run();
                return;
            }
            Log.w(TAG, "setup response=" + result.getResponse());
            helper.dispose();
            helper = null;
            fail();
        });
    }

    @PluginMethod
    public void purchase(PluginCall call) {
        String sku = call.getString("sku", "");
        // A missing or null flag counts as false, so by default the item is a one-time in-app
        // product bought normally.
        boolean subscription = Boolean.TRUE.equals(call.getBoolean("isSubscription"));
        boolean restore = Boolean.TRUE.equals(call.getBoolean("restoreOnly"));
        runBilling(call, () -> withConnection(() -> helper.queryInventoryAsync(false, Collections.singletonList(sku), (result, inventory) -> {
            if (!result.isSuccess() || inventory == null) {
                Log.w(TAG, "inventory response=" + result.getResponse());
                fail();
                return;
            }
            Purchase purchase = inventory.getPurchase(sku);
            if (purchase != null) {
                bought(purchase.getToken(), purchase.getOriginalJson(), purchase.getSignature());
                return;
            }
            if (restore) {
                notOwned();
                return;
            }
            String type = subscription ? "subs" : "inapp";
            helper.launchPurchaseFlow(getActivity(), sku, type, (flowResult, item) -> {
                // The returned item must match the requested SKU; otherwise the response code
                // decides between canceled and fail.
                if (flowResult.isSuccess() && item != null && sku.equals(item.getSku())) {
                    bought(item.getToken(), item.getOriginalJson(), item.getSignature());
                } else if (flowResult.getResponse() == 1 || flowResult.getResponse() == -1005) {
                    // 1 and -1005 mean the user canceled the purchase
                    canceled();
                } else {
                    Log.w(TAG, "purchase response=" + flowResult.getResponse());
                    fail();
                }
            }, "");
        })));
    }

    @PluginMethod
    public void consume(PluginCall call) {
        String sku = call.getString("sku", "");
        String token = call.getString("token", "");
        runBilling(call, () -> withConnection(() -> helper.queryInventoryAsync(false, Collections.singletonList(sku), (result, inventory) -> {
            if (!result.isSuccess() || inventory == null) {
                fail();
                return;
            }
            Purchase purchase = inventory.getPurchase(sku);
            // A missing purchase, or one whose token differs from the caller's, fails instead of
            // consuming anything.
            if (purchase == null || !token.equals(purchase.getToken())) {
                fail();
                return;
            }
            helper.consumeAsync(purchase, (item, consumeResult) -> {
                if (consumeResult.isSuccess()) consumed();
                else fail();
            });
        })));
    }

    @Override
    protected void handleOnDestroy() {
        // Disposes of the helper only if a setup attempt has created one.
        if (helper != null) helper.dispose();
    }
}
