/*
 * Gson model for report settings: whether reporting is on, where to send reports, the sample rate,
 * the log level and whether stack traces are included.
 */
package ir.melderel.billingclient.report.models

import com.google.gson.annotations.SerializedName

internal data class InitReportResponse(
    @SerializedName("reportEnabled") val reportEnabled: Boolean,
    @SerializedName("reportUrl") val reportUrl: String,
    @SerializedName("reportSampleRate") val reportSampleRate: Int,
    @SerializedName("reportLogLevel") val reportLogLevel: LogLevel,
    @SerializedName("includeStackTrace") val includeStackTrace: Boolean
) {
    companion object {
        /**
         * Fallback settings: reporting on, sample rate 100, DEBUG level and stack traces included.
         */
        val DEFAULT = InitReportResponse(
            true,
            "https://telemetry.example/sdk/",
            100,
            LogLevel.DEBUG,
            true
        )
    }
}
