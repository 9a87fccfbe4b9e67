package ir.melderel.billingclient.util

/**
 * Response 0 is success; -1005 means the user canceled.
 */
class IabResult(val response: Int, val message: String) {
    val isSuccess: Boolean
        get() = response == 0
}
