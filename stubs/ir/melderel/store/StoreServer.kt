// Stand-in for the store's web payment server (a billing service, not rebuilt): serves the web API of
// MelderelWebPayment from memory on 127.0.0.1. It answers unpaid: its payment page leaves a payment
// unpaid unless a test's own call has set `paying`.
package ir.melderel.store

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import ir.melderel.billingclient.web.models.ConsumeResponse
import ir.melderel.billingclient.web.models.InvoiceResponse
import ir.melderel.billingclient.web.models.PurchaseData

import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class StoreServer {
    @Volatile
    var paying = false

    private val gson = Gson()
    private val payments = ConcurrentHashMap<String, PurchaseData>()
    private val owned = ConcurrentHashMap<String, PurchaseData>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val post = exchange.requestMethod == "POST"
        when {
            post && path == listOf("payments") -> {
                val order = exchange.requestBody.reader().use { gson.fromJson(it, Map::class.java) }
                val id = UUID.randomUUID().toString()
                val invoice = InvoiceResponse(UUID.randomUUID().toString(), "${url}pay/$id")
                payments[id] = PurchaseData(
                    invoice, id, order["packageName"] as String, order["sku"] as String,
                    System.currentTimeMillis(), order["developerPayload"] as String?,
                    UUID.randomUUID().toString(), 1, order["type"] == "subs"
                )
                send(exchange, 200, invoice)
            }
            path.size == 2 && path[0] == "pay" && payments.containsKey(path[1]) -> {
                var payment = payments.getValue(path[1])
                if (paying) {
                    payment = payment.copy(purchaseState = 0)
                    payments[path[1]] = payment
                    owned[payment.purchaseToken] = payment
                }
                exchange.responseHeaders.add(
                    "Location", "melderel-sdk://${payment.packageName}/payment-callback?id=${path[1]}" +
                        "&sessionId=${payment.invoiceResponse.sessionId}&skuId=${payment.productId}"
                )
                exchange.sendResponseHeaders(302, -1)
            }
            path.size == 2 && path[0] == "payments" && payments.containsKey(path[1]) ->
                send(exchange, 200, payments[path[1]])
            path == listOf("purchases") -> send(exchange, 200, owned.values)
            post && path.size == 3 && path[2] == "consume" && owned.remove(path[1]) != null ->
                send(exchange, 200, ConsumeResponse(0, "consumed", "مصرف شد"))
            else -> exchange.sendResponseHeaders(404, -1)
        }
    }

    private fun send(exchange: HttpExchange, status: Int, body: Any?) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
