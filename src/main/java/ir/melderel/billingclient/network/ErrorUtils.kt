/*
 * Turns failed HTTP responses and caught throwables into an ErrorDto or a (code, message) pair.
 * Each path trims the message and falls back to a fixed text or toString() when it is blank, so
 * messages are not left empty. The two negative codes mark failures that have no HTTP status.
 */
package ir.melderel.billingclient.network

import ir.melderel.billingclient.network.models.ErrorDto
import ir.melderel.billingclient.network.models.HttpException
import ir.melderel.billingclient.network.models.InvalidJsonResponseException

import okhttp3.Response

private const val UNKNOWN_EXCEPTION_CODE = -1301
private const val INVALID_JSON_RESPONSE_CODE = -1300

internal fun errorFromHttp(response: Response): ErrorDto = response.let {
    val errorMessage = it.message().trim()
    // For example, code 404 with message "Not Found " gives "HTTP 404: Not Found", and a blank
    // message gives just "HTTP 404".
    val formattedMessage = if (errorMessage.isNotEmpty()) {
        "HTTP ${it.code()}: $errorMessage"
    } else {
        "HTTP ${it.code()}"
    }
    ErrorDto(httpStatusCode = it.code(), message = formattedMessage)
}

internal fun errorFromThrowable(throwable: Throwable): ErrorDto = throwable.run {
    val errorMessage = if (this is InvalidJsonResponseException) {
        this.message?.trim()?.ifEmpty { null } ?: "Invalid JSON response"
    } else {
        // message can be null, so use toString() instead
        this.message?.trim()?.ifEmpty { null } ?: this.toString()
    }
    // Zero marks an error that has no HTTP status.
    ErrorDto(message = errorMessage, httpStatusCode = 0)
}

internal fun errorDataFromThrowable(throwable: Throwable): Pair<Int, String> = throwable.run {
    if (this is InvalidJsonResponseException) {
        Pair(
            INVALID_JSON_RESPONSE_CODE,
            this.message?.trim()?.ifEmpty { null } ?: "Invalid JSON response"
        )
    } else if (this is HttpException) {
        // Reuses the status code already carried in the exception's ErrorDto. A blank message
        // falls back to the exception's own toString().
        this.error.let {
            Pair(
                it.httpStatusCode,
                it.message.trim().ifEmpty { null } ?: this@run.toString()
            )
        }
    } else {
        // message can be null, so use toString() instead
        Pair(
            UNKNOWN_EXCEPTION_CODE,
            this.message?.trim()?.ifEmpty { null } ?: this.toString()
        )
    }
}
