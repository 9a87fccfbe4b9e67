/*
 * Adapts the web payment API to listener callbacks. Query, purchase and consume each hand their
 * work to MelderelWebPayment, and its callback passes the result on to the caller's listener. Each
 * of those callbacks first checks the disposed flag, so a result that arrives after dispose() is
 * dropped. Setup makes no request and calls its listener at once with response 0.
 */
package ir.melderel.billingclient

import android.app.Activity
import android.content.Context

import ir.melderel.billingclient.util.IabResult
import ir.melderel.billingclient.util.Inventory
import ir.melderel.billingclient.util.Purchase
import ir.melderel.billingclient.web.MelderelWebPayment

/**
 * Billing through the store's web payment. Listeners are called on the main thread, none after dispose().
 */
class IabHelper(context: Context, base64PublicKey: String) {
    /**
     * Checked only when a result comes back. A request already sent still runs to the web API;
     * only its listener is skipped.
     */
    private var disposed = false

    fun interface OnIabSetupFinishedListener {
        fun onIabSetupFinished(result: IabResult)
    }

    fun interface QueryInventoryFinishedListener {
        fun onQueryInventoryFinished(result: IabResult, inventory: Inventory?)
    }

    fun interface OnIabPurchaseFinishedListener {
        fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?)
    }

    fun interface OnConsumeFinishedListener {
        fun onConsumeFinished(purchase: Purchase, result: IabResult)
    }

    fun startSetup(listener: OnIabSetupFinishedListener) {
        listener.onIabSetupFinished(IabResult(0, "Setup successful."))
    }

    /**
     * An Inventory is built only from a non-null list. On failure the listener gets a null
     * inventory along with the error result.
     */
    fun queryInventoryAsync(querySkuDetails: Boolean, moreSkus: List<String>, listener: QueryInventoryFinishedListener) {
        MelderelWebPayment.purchases { result, purchases ->
            if (!disposed) listener.onQueryInventoryFinished(result, purchases?.let { Inventory(it) })
        }
    }

    fun launchPurchaseFlow(act: Activity, sku: String, itemType: String, listener: OnIabPurchaseFinishedListener, extraData: String) {
        MelderelWebPayment.purchase(act, sku, itemType, extraData) { result, purchase ->
            if (!disposed) listener.onIabPurchaseFinished(result, purchase)
        }
    }

    fun consumeAsync(purchase: Purchase, listener: OnConsumeFinishedListener) {
        MelderelWebPayment.consume(purchase.token) { result ->
            if (!disposed) listener.onConsumeFinished(purchase, result)
        }
    }

    fun dispose() {
        disposed = true
    }
}
