package ir.melderel.billingclient.util

/**
 * originalJson is the store's purchase data as it came; the web payment gives no signature.
 */
class Purchase(
    val sku: String,
    val token: String,
    val originalJson: String,
    val signature: String = ""
)
