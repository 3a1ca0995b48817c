/*
 * Walks one card payment through the SDK's public Terminal API: initialize, discover and connect a
 * simulated reader, create a payment intent, collect a card, process it and disconnect. The token
 * provider answers the SDK's requests for connection tokens by posting to the backend with the
 * secret key. Each Terminal call takes a callback. Answer adapts every callback type used here to
 * a CompletableFuture, and await blocks on it, so run reads as one straight sequence where each
 * step uses the result of the step before. The listeners only print what the SDK reports.
 */
package example

import android.content.Context
import com.google.gson.JsonParser
import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.callable.Callback
import com.stripe.stripeterminal.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.callable.DiscoveryListener
import com.stripe.stripeterminal.callable.PaymentIntentCallback
import com.stripe.stripeterminal.callable.ReaderCallback
import com.stripe.stripeterminal.callable.ReaderDisplayListener
import com.stripe.stripeterminal.callable.TerminalListener
import com.stripe.stripeterminal.model.external.ConnectionStatus
import com.stripe.stripeterminal.model.external.ConnectionTokenException
import com.stripe.stripeterminal.model.external.DiscoveryConfiguration
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.PaymentIntentParameters
import com.stripe.stripeterminal.model.external.PaymentStatus
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.ReaderDisplayMessage
import com.stripe.stripeterminal.model.external.ReaderInputOptions
import com.stripe.stripeterminal.model.external.TerminalException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

/**
 * What an app does to take a card payment, with the SDK's public API only: connect the simulated
 * reader, create a payment intent, collect a card for it, process it, disconnect.
 */
class PaymentExample(private val backendUrl: String, private val secretKey: String) {

    /** The app's side of connection tokens: its backend asks the payments API for one. */
    private val tokenProvider = object : ConnectionTokenProvider {
        // Must end in a call to onSuccess or onFailure, because ConnectionTokenManager blocks
        // until one of them arrives.
        override fun fetchConnectionToken(callback: ConnectionTokenCallback) {
            val request = Request.Builder().url("$backendUrl/v1/terminal/connection_tokens")
                .header("Authorization", "Bearer $secretKey")
                .post(RequestBody.create(null, ByteArray(0)))
                .build()
            try {
                OkHttpClient().newCall(request).execute().use { response ->
                    val body = JsonParser.parseString(response.body()!!.string()).asJsonObject
                    if (response.isSuccessful) {
                        callback.onSuccess(body["secret"].asString)
                    } else {
                        callback.onFailure(ConnectionTokenException(body["message"].asString))
                    }
                }
            } catch (e: IOException) {
                // Network failures also become a ConnectionTokenException, which
                // ConnectionTokenManager turns into a TerminalException with
                // CONNECTION_TOKEN_PROVIDER_ERROR.
                callback.onFailure(ConnectionTokenException("The backend could not be reached", e))
            }
        }
    }

    private val terminalListener = object : TerminalListener {
        override fun onConnectionStatusChange(status: ConnectionStatus) = println("  connection status: $status")
        override fun onPaymentStatusChange(status: PaymentStatus) = println("  payment status: $status")
        override fun onUnexpectedReaderDisconnect(reader: Reader) = println("  reader ${reader.serialNumber} disconnected")
    }

    private val displayListener = object : ReaderDisplayListener {
        override fun onRequestReaderInput(options: ReaderInputOptions) = println("  reader asks for: ${options.options}")
        override fun onRequestReaderDisplayMessage(message: ReaderDisplayMessage) = println("  reader shows: $message")
    }

    /** Any of the SDK's callbacks, waited on until it is answered. */
    private class Answer<T> : Callback, ReaderCallback, PaymentIntentCallback {
        /**
         * Nullable because the no-argument onSuccess completes with null, as for discovery and
         * disconnect.
         */
        val result = CompletableFuture<T?>()
        @Suppress("UNCHECKED_CAST")
        override fun onSuccess() { result.complete(null) }
        @Suppress("UNCHECKED_CAST")
        override fun onSuccess(reader: Reader) { result.complete(reader as T) }
        @Suppress("UNCHECKED_CAST")
        override fun onSuccess(paymentIntent: PaymentIntent) { result.complete(paymentIntent as T) }
        /**
         * The failure is stored in the future, so get throws it wrapped in an ExecutionException.
         */
        override fun onFailure(e: TerminalException) { result.completeExceptionally(e) }
    }

    private fun <T> await(call: (Answer<T>) -> Unit): T? = try {
        // Hands a fresh Answer to the call, then blocks on its future; this relies on the SDK
        // answering on its own thread rather than the caller's.
        Answer<T>().also(call).result.get()
    } catch (e: ExecutionException) {
        // Rethrows the SDK's own exception, so a TerminalException reaches run's catch instead of
        // the ExecutionException wrapper.
        throw e.cause!!
    }

    private fun describe(intent: PaymentIntent) = "${intent.id}: ${intent.amount} ${intent.currency}, ${intent.status}"

    fun run(context: Context, amount: Long, currency: String) {
        try {
            val terminal = Terminal.initTerminal(context, tokenProvider, terminalListener)
            println("Initialized: ${terminal.connectionStatus}, ${terminal.paymentStatus}")

            val found = CompletableFuture<Reader>()
            val discovery = Answer<Unit>()
            // Readers arrive through the listener. found keeps the first reader of the first
            // update, and later updates leave it unchanged because a completed future ignores
            // further complete calls. An empty list would make first() throw.
            terminal.discoverReaders(DiscoveryConfiguration(isSimulated = true), object : DiscoveryListener {
                override fun onUpdateDiscoveredReaders(readers: List<Reader>) { found.complete(readers.first()) }
            }, discovery)
            // Blocks until that first update arrives; the second found.get() below returns the
            // same reader at once.
            println("Discovered reader ${found.get().serialNumber}")
            // The !! holds because a successful connect goes through onSuccess(reader), which
            // completes with that non-null reader.
            val reader = await<Reader> { terminal.connectReader(found.get(), it) }!!
            println("Connected reader ${reader.serialNumber} (${reader.id})")

            val params = PaymentIntentParameters.Builder().setAmount(amount).setCurrency(currency).build()
            val created = await<PaymentIntent> { terminal.createPaymentIntent(params, it) }!!
            println("Created ${describe(created)}")
            val collected = await<PaymentIntent> { terminal.collectPaymentMethod(created, displayListener, it) }!!
            println("Collected ${describe(collected)}")
            // Processes the intent returned by collection, not the one first created, so each
            // printed line shows how the intent moved on.
            val processed = await<PaymentIntent> { terminal.processPayment(collected, it) }!!
            println("Processed ${describe(processed)}")

            // Disconnect answers with the no-argument onSuccess, so the null result is ignored.
            await<Unit> { terminal.disconnectReader(it) }
            println("Disconnected")
        } catch (e: TerminalException) {
            // A failure in any step lands here and skips every later step, including the
            // disconnect.
            println("Failed: ${e.errorCode}: ${e.errorMessage}")
        }
    }
}
