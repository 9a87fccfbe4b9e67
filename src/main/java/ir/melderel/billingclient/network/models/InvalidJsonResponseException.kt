/*
 * Thrown when a response body cannot be read as the expected value.
 */
package ir.melderel.billingclient.network.models

internal class InvalidJsonResponseException(message: String?) : Exception(message)
