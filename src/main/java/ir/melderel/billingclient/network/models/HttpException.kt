/*
 * Carries an HTTP error's ErrorDto and uses its message as the exception message.
 */
package ir.melderel.billingclient.network.models

internal class HttpException(val error: ErrorDto) : Exception(error.message)
