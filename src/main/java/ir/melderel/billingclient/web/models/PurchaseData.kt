/*
 * Gson-mapped purchase record with the order and product ids, package name, purchase time, token,
 * state, auto-renew flag, an optional developer payload and a nested invoiceResponse.
 * invoiceResponse is the only var, so it can be replaced after parsing.
 */
package ir.melderel.billingclient.web.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PurchaseData(

    @SerializedName("invoiceResponse")
    var invoiceResponse: InvoiceResponse,

    @SerializedName("orderId")
    val orderId: String,

    @SerializedName("packageName")
    val packageName: String,

    @SerializedName("productId")
    val productId: String,

    @SerializedName("purchaseTime")
    val purchaseTime: Long,

    @SerializedName("developerPayload")
    val developerPayload: String?,

    @SerializedName("purchaseToken")
    val purchaseToken: String,

    @SerializedName("purchaseState")
    val purchaseState: Int,

    @SerializedName("autoRenew")
    val autoRenew: Boolean
)
