/*
 * Gson-mapped body of an SDK error report: a version number, the scenario and method, an error
 * code and message, the session id and device details.
 */
package ir.melderel.billingclient.report.models

import com.google.gson.annotations.SerializedName

/**
 * Only host and stackTrace are nullable, so they may be null.
 */
internal data class ReportSdkErrorRequest(
    @SerializedName("melderelVersion")
    val melderelVersion: Int,

    @SerializedName("scenario")
    val scenario: Scenario,

    @SerializedName("method")
    val method: Method,

    @SerializedName("errorCode")
    val errorCode: Int,

    @SerializedName("message")
    val message: String,

    @SerializedName("sdkSessionId")
    val sdkSessionId: String,

    @SerializedName("host")
    val host: String?,

    @SerializedName("device")
    val device: DeviceInfo,

    @SerializedName("stackTrace")
    val stackTrace: String?,
)
