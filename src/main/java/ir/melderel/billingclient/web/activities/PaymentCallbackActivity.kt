/*
 * Receives the deep-link redirect that ends a web payment and then closes. It checks the URI's
 * scheme, host and exact path, then reads the payment, session and SKU ids from the query. It
 * forwards them to MelderelWebPayment.paymentCallback only when all three are non-blank.
 */
package ir.melderel.billingclient.web.activities

import android.app.Activity
import android.net.Uri
import android.os.Bundle

import ir.melderel.billingclient.web.MelderelWebPayment

class PaymentCallbackActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A URI of any other shape becomes null, so all three lookups give null and no callback
        // fires.
        val uri = intent?.data?.takeIf { isPaymentCallbackShape(it) }
        val paymentId = uri?.getQueryParameter(QUERY_PAYMENT_ID)
        val sessionId = uri?.getQueryParameter(QUERY_SESSION_ID)
        val skuId = uri?.getQueryParameter(QUERY_SKU_ID)

        if (!paymentId.isNullOrBlank() &&
            !sessionId.isNullOrBlank() &&
            !skuId.isNullOrBlank()
        ) {
            MelderelWebPayment.paymentCallback(paymentId, sessionId, skuId)
        }

        // Runs in every case, so the activity never stays on screen.
        finish()
    }

    private fun isPaymentCallbackShape(uri: Uri): Boolean = uri.scheme == PAYMENT_CALLBACK_SCHEME &&
        !uri.host.isNullOrBlank() &&
        uri.path.equals(PAYMENT_CALLBACK_PATH)

    companion object {
        private const val PAYMENT_CALLBACK_SCHEME = "melderel-sdk"
        private const val PAYMENT_CALLBACK_PATH = "/payment-callback"
        private const val QUERY_PAYMENT_ID = "id"
        private const val QUERY_SESSION_ID = "sessionId"
        private const val QUERY_SKU_ID = "skuId"
    }
}
