/*
 * Holds an HTTP status code and a message, which Gson serializes under the matching JSON names.
 */
package ir.melderel.billingclient.network.models

import com.google.gson.annotations.SerializedName

internal data class ErrorDto(
    @SerializedName("httpStatusCode") val httpStatusCode: Int,
    @SerializedName("message") val message: String
)
