/*
 * Gson-mapped response holding a numeric code, a message code and its translated text. @Keep stops
 * code shrinking from renaming it.
 */
package ir.melderel.billingclient.web.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConsumeResponse(

    @SerializedName("code")
    val code: Int,

    @SerializedName("messageCode")
    val messageCode: String,

    @SerializedName("translatedMessage")
    val translatedMessage: String
)
