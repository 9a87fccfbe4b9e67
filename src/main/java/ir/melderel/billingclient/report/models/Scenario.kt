/*
 * Internal enum for a report's scenario: IPC, receiver, web or unknown.
 */
package ir.melderel.billingclient.report.models

internal enum class Scenario {
    IPC,
    RECEIVER,
    WEB,
    UNKNOWN
}
