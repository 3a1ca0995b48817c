/*
 * Shared scaffolding for the Terminal tests. A lazily started stub server stands in for the
 * backend and API, and its address goes into a system property before any terminal is built;
 * newTerminal touches it to keep that order. Recorder captures listener callbacks in one
 * synchronized list. Outcome turns each SDK callback into a future that tests wait on with a
 * timeout. The Terminal extensions chain discovery, connect and intent creation into blocking
 * calls.
 */
package com.stripe.stripeterminal

import android.Manifest
import com.stripe.stripeterminal.callable.Callback
import com.stripe.stripeterminal.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.callable.DiscoveryListener
import com.stripe.stripeterminal.callable.PaymentIntentCallback
import com.stripe.stripeterminal.callable.PaymentMethodCallback
import com.stripe.stripeterminal.callable.ReaderCallback
import com.stripe.stripeterminal.callable.ReaderDisplayListener
import com.stripe.stripeterminal.callable.ReaderSoftwareUpdateCallback
import com.stripe.stripeterminal.callable.TerminalListener
import com.stripe.stripeterminal.dagger.ApiUrlModule
import com.stripe.stripeterminal.model.external.ConnectionStatus
import com.stripe.stripeterminal.model.external.ConnectionTokenException
import com.stripe.stripeterminal.model.external.DiscoveryConfiguration
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.PaymentIntentParameters
import com.stripe.stripeterminal.model.external.PaymentMethod
import com.stripe.stripeterminal.model.external.PaymentStatus
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.ReaderDisplayMessage
import com.stripe.stripeterminal.model.external.ReaderEvent
import com.stripe.stripeterminal.model.external.ReaderInputOptions
import com.stripe.stripeterminal.model.external.ReaderSoftwareUpdate
import com.stripe.stripeterminal.model.external.TerminalException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.util.Collections
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** One stand-in server for the whole test run, and the setting that points the SDK at it. */
val server: StubServer by lazy {
    // Started once per test JVM on first use; the property is set so that terminals built
    // afterwards are pointed at this server.
    StubServer(0).apply {
        start()
        System.setProperty(ApiUrlModule.SERVER_URL_PROPERTY, url())
    }
}

/** Asks the stand-in server for a connection token, as an app's backend does. */
class BackendTokenProvider : ConnectionTokenProvider {
    override fun fetchConnectionToken(callback: ConnectionTokenCallback) {
        // An empty POST authorized with the stub's default secret key, executed synchronously on
        // the caller's thread.
        val request = Request.Builder().url(server.url() + "/v1/terminal/connection_tokens")
            .header("Authorization", "Bearer " + StubServer.DEFAULT_SECRET_KEY)
            .post(RequestBody.create(null, ByteArray(0))).build()
        OkHttpClient().newCall(request).execute().use { response ->
            val secret = Regex("\"secret\":\"([^\"]+)\"").find(response.body()!!.string())?.groupValues?.get(1)
            if (secret != null) callback.onSuccess(secret) else callback.onFailure(ConnectionTokenException("no token"))
        }
    }
}

/** Records everything the SDK reports to the app. */
open class Recorder : TerminalListener, DiscoveryListener, ReaderDisplayListener {
    /**
     * Synchronized because tests read it while the SDK adds to it from its callbacks.
     */
    val events: MutableList<Any> = Collections.synchronizedList(mutableListOf())
    /**
     * Set by the first discovery update only; later updates leave it unchanged, since a completed
     * future ignores further complete calls.
     */
    val readers = CompletableFuture<List<Reader>>()

    override fun onConnectionStatusChange(status: ConnectionStatus) { events.add(status) }
    override fun onPaymentStatusChange(status: PaymentStatus) { events.add(status) }
    override fun onReportReaderEvent(event: ReaderEvent) { events.add(event) }
    override fun onReportLowBatteryWarning() { events.add("low battery") }
    override fun onUnexpectedReaderDisconnect(reader: Reader) { events.add("unexpected disconnect") }
    /**
     * Open so tests can act on discovery; an override replaces this completion and must complete
     * readers itself if anything waits on it.
     */
    open override fun onUpdateDiscoveredReaders(readers: List<Reader>) { this.readers.complete(readers) }
    override fun onRequestReaderDisplayMessage(message: ReaderDisplayMessage) { events.add(message) }
    override fun onRequestReaderInput(options: ReaderInputOptions) { events.add(options) }
}

/** Any SDK callback; the future holds the result or the TerminalException. */
class Outcome<T> : Callback, ReaderCallback, PaymentIntentCallback, PaymentMethodCallback, ReaderSoftwareUpdateCallback {
    /**
     * Holds the success value, which is null for callbacks without one, or the TerminalException
     * as an exceptional completion.
     */
    val future = CompletableFuture<T?>()
    /** How many answers arrived; an SDK callback is answered once. */
    val answers = AtomicInteger()
    @Suppress("UNCHECKED_CAST")
    private fun done(value: Any?) { answers.incrementAndGet(); future.complete(value as T?) }
    override fun onSuccess() = done(null)
    override fun onSuccess(reader: Reader) = done(reader)
    override fun onSuccess(paymentIntent: PaymentIntent) = done(paymentIntent)
    override fun onSuccess(paymentMethod: PaymentMethod) = done(paymentMethod)
    override fun onSuccess(update: ReaderSoftwareUpdate?) = done(update)
    override fun onFailure(e: TerminalException) { answers.incrementAndGet(); future.completeExceptionally(e) }

    /**
     * Waits at most 20 seconds. A missing answer throws TimeoutException, and a failure throws
     * ExecutionException wrapping the TerminalException.
     */
    fun get(): T? = future.get(20, TimeUnit.SECONDS)


    /**
     * Returns this outcome's failure; a success becomes an AssertionError naming the value, which
     * this catch does not intercept.
     */
    fun error(): TerminalException = try {
        throw AssertionError("expected a failure, got ${get()}")
    } catch (e: ExecutionException) {
        e.cause as TerminalException
    }
}

/**
 * Collect needs fine location; PaymentTest shows that denying it fails the collect with
 * LOCATION_SERVICES_DISABLED.
 */
fun grantLocation() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

fun newTerminal(recorder: Recorder = Recorder(), provider: ConnectionTokenProvider = BackendTokenProvider()): Terminal {
    // Evaluates the lazy server so it is running and its URL property is set before the terminal
    // is built.
    server
    return Terminal.initTerminal(RuntimeEnvironment.getApplication(), provider, recorder)
}

/** Discovers readers and connects the first one found; returns the discovery's own outcome too. */
fun Terminal.discoverAndConnect(simulated: Boolean = true, recorder: Recorder = Recorder()): Reader {
    val discovery = Outcome<Unit>()
    discoverReaders(DiscoveryConfiguration(simulated), recorder, discovery)
    val connect = Outcome<Reader>()
    // Waits up to 10 seconds for the first discovered list and connects to its first reader.
    connectReader(recorder.readers.get(10, TimeUnit.SECONDS).first(), connect)
    // Also waits for discovery to end, so callers start with no discovery running; connectRefusals
    // relies on that.
    discovery.get()
    return connect.get()!!
}

fun Terminal.createIntent(amount: Long, currency: String = "usd", vararg metadata: Pair<String, String>): PaymentIntent {
    val params = PaymentIntentParameters.Builder().setAmount(amount).setCurrency(currency)
    metadata.forEach { (key, value) -> params.putMetadata(key, value) }
    // Blocks until the server has created the intent; a failure surfaces as ExecutionException
    // from get.
    return Outcome<PaymentIntent>().also { createPaymentIntent(params.build(), it) }.get()!!
}

/**
 * Waits for the outcome's failure and compares its code; a success fails the assertion through
 * error().
 */
fun assertCode(expected: TerminalException.TerminalErrorCode, outcome: Outcome<*>) =
    assertEquals(expected, outcome.error().errorCode)
