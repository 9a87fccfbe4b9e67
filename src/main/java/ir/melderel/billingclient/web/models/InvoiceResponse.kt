/*
 * Gson model of the payments reply: the session id and the payment page to open.
 */
package ir.melderel.billingclient.web.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InvoiceResponse(

    @SerializedName("sessionId")
    val sessionId: String,

    @SerializedName("paymentUrl")
    val paymentUrl: String
)
