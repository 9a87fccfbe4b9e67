/*
 * Internal log level enum for reports; DEBUG is its only level.
 */
package ir.melderel.billingclient.report.models

internal enum class LogLevel {
    DEBUG
}
