/*
 * Each operation builds an OkHttp request against baseUrl and hands it to send, together with a
 * reader that turns the body into a typed value. A purchase takes two steps. First, a POST to
 * payments returns an invoice, and the listener is parked under its session id. Later,
 * paymentCallback takes that listener out and fetches the payment to settle the flow. Listing
 * purchases and consuming each take one request.
 */
package ir.melderel.billingclient.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser

import ir.melderel.billingclient.network.errorDataFromThrowable
import ir.melderel.billingclient.network.errorFromHttp
import ir.melderel.billingclient.network.models.HttpException
import ir.melderel.billingclient.network.models.InvalidJsonResponseException
import ir.melderel.billingclient.util.IabResult
import ir.melderel.billingclient.util.Purchase
import ir.melderel.billingclient.web.models.ConsumeResponse
import ir.melderel.billingclient.web.models.InvoiceResponse
import ir.melderel.billingclient.web.models.PurchaseData

import java.util.concurrent.Executors

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The store's web payment API. A purchase opens the payment page in the browser; the page sends the
 * browser back to PaymentCallbackActivity, which ends the pending flow through [paymentCallback].
 * Requests run on a background thread; results come back on the main thread.
 */
object MelderelWebPayment {
    /** The web API's base address, a setting. */
    var baseUrl = "https://api.melderel.ir/web/v1/"

    private val client = OkHttpClient()
    private val gson = Gson()
    /**
     * One thread, so requests run one at a time in the order they were sent, and a slow request
     * delays the next.
     */
    private val network = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    /**
     * Listeners waiting for the browser to return, keyed by the invoice's sessionId. An entry is
     * added in send's done callback on the main looper and removed by paymentCallback, so a second
     * callback for the same session finds nothing.
     */
    private val pendingFlows = mutableMapOf<String, (IabResult, Purchase?) -> Unit>()

    internal fun purchase(
        activity: Activity,
        sku: String,
        itemType: String,
        developerPayload: String,
        listener: (IabResult, Purchase?) -> Unit
    ) {
        val body = mapOf(
            "sku" to sku,
            "type" to itemType,
            "packageName" to activity.packageName,
            "developerPayload" to developerPayload
        )
        send(post("payments", gson.toJson(body)), { gson.fromJson(it, InvoiceResponse::class.java) }) { result, invoice ->
            if (invoice == null) {
                listener(result, null)
                return@send
            }
            // Parked before the page opens. The listener is not called now, only when
            // paymentCallback arrives for this session.
            pendingFlows[invoice.sessionId] = listener
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(invoice.paymentUrl)))
        }
    }

    /**
     * A sessionId with no parked listener, whether unknown or already handled, returns without a
     * request. Otherwise the payment is fetched by id. Its purchaseState 0 gives the purchase with
     * the success result, and any other state gives a -1005 result naming the payment and sku. A
     * failed fetch gives the error result with a null purchase.
     */
    fun paymentCallback(paymentId: String, sessionId: String, skuId: String) {
        val listener = pendingFlows.remove(sessionId) ?: return
        val request = Request.Builder().url(baseUrl + "payments/" + paymentId).build()
        send(request, { readPurchase(JsonParser.parseString(it)) }) { result, payment ->
            when {
                payment == null -> listener(result, null)
                payment.first.purchaseState == 0 -> listener(result, payment.second)
                else -> listener(IabResult(-1005, "Payment $paymentId of $skuId was not paid"), null)
            }
        }
    }

    internal fun purchases(listener: (IabResult, List<Purchase>?) -> Unit) {
        val request = Request.Builder().url(baseUrl + "purchases").build()
        // Each element of the JSON array becomes a Purchase. An empty array gives an empty list,
        // and a body that is not an array throws inside read, so it comes back as an error result.
        send(request, { JsonParser.parseString(it).asJsonArray.map { readPurchase(it).second } }, listener)
    }

    internal fun consume(token: String, listener: (IabResult) -> Unit) {
        // After a successful HTTP call, the server's own code and translated message become the
        // result. A nonzero code in the ConsumeResponse is therefore still reported as a failure.
        send(post("purchases/$token/consume", "{}"), { gson.fromJson(it, ConsumeResponse::class.java) }) { result, response ->
            listener(if (response == null) result else IabResult(response.code, response.translatedMessage))
        }
    }

    /**
     * Returns the parsed data for its purchaseState and a Purchase that keeps the raw element's
     * JSON text as originalJson.
     */
    private fun readPurchase(json: JsonElement): Pair<PurchaseData, Purchase> {
        val data = gson.fromJson(json, PurchaseData::class.java)
        return data to Purchase(data.productId, data.purchaseToken, json.toString())
    }

    private fun post(path: String, json: String): Request = Request.Builder().url(baseUrl + path)
        .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)).build()

    /**
     * A non-2xx status becomes an HttpException. A missing body is read as an empty string. A
     * RuntimeException or a null from read becomes an InvalidJsonResponseException. On the main
     * looper, success calls done with response 0 and the value. Any failure, including an IO error
     * from execute, is turned by errorDataFromThrowable into the result's code and message, with a
     * null value.
     */
    private fun <T> send(request: Request, read: (String) -> T?, done: (IabResult, T?) -> Unit) {
        network.execute {
            val outcome = runCatching {
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw HttpException(errorFromHttp(response))
                    val body = response.body()?.string().orEmpty()
                    try {
                        read(body)
                    } catch (e: RuntimeException) {
                        throw InvalidJsonResponseException(e.message)
                    } ?: throw InvalidJsonResponseException("Empty response")
                }
            }
            main.post {
                outcome.fold({ done(IabResult(0, "OK"), it) }) {
                    val (code, message) = errorDataFromThrowable(it)
                    done(IabResult(code, message), null)
                }
            }
        }
    }
}
