/*
 * Describes the device for reports: its two identifiers, manufacturer, model and Android API
 * level, with Gson keys matching the property names.
 */
package ir.melderel.billingclient.report.models

import com.google.gson.annotations.SerializedName

internal data class DeviceInfo(
    @SerializedName("advertisingId") val advertisingId: String,
    @SerializedName("androidId") val androidId: String,
    @SerializedName("manufacturer") val manufacturer: String,
    @SerializedName("model") val model: String,
    @SerializedName("androidApiVersion") val androidApiVersion: Int,
)
