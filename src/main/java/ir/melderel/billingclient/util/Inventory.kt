package ir.melderel.billingclient.util

/**
 * The buyer's owned purchases, by sku.
 */
class Inventory(purchases: List<Purchase>) {
    private val bySku = purchases.associateBy { it.sku }

    fun getPurchase(sku: String): Purchase? = bySku[sku]
}
