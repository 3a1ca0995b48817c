/*
 * Starts a local HTTP server that answers every path with status 502 and no body, points ApiClient
 * at it, and expects retrievePaymentIntent to throw a TerminalException with STRIPE_API_ERROR
 * instead of failing on the empty body.
 */
package com.stripe.stripeterminal.api

import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import com.sun.net.httpserver.HttpServer
import okhttp3.Headers
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @Test
    fun anErrorStatusWithAnEmptyBodyIsAnApiError() {
        // A proxy in front of the API that answers a gateway error with no body.
        val proxy = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // A response length of -1 tells HttpServer that no body follows the headers.
            createContext("/") { it.sendResponseHeaders(502, -1); it.close() }
            start()
        }
        try {
            val client = ApiClient("http://localhost:${proxy.address.port}", OkHttpClient())
            val error = assertThrows(TerminalException::class.java) {
                client.retrievePaymentIntent(RetrievePaymentIntentRequest("pi_1_secret_2", Headers.of(emptyMap())))
            }
            assertEquals(TerminalErrorCode.STRIPE_API_ERROR, error.errorCode)
        } finally {
            // Runs in finally so the server stops even when an assertion fails; 0 means it does
            // not wait for open exchanges.
            proxy.stop(0)
        }
    }
}
