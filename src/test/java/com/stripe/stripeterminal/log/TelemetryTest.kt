/*
 * Checks the path that traces and events take to the RPC reportTrace call. One test runs real
 * terminal operations and reads the reports captured by the shared test server. Another builds an
 * Event with a fixed clock and checks its stored form. A third drives LogFlusher against an
 * RpcService with scripted answers, to show that a trace survives failed sends, and the last
 * checks how a non-ASCII device name is escaped.
 */
package com.stripe.stripeterminal.log

import android.provider.Settings
import com.stripe.stripeterminal.BackendTokenProvider
import com.stripe.stripeterminal.ConnectionTokenManager
import com.stripe.stripeterminal.GsonProvider
import com.stripe.stripeterminal.LocationHandler
import com.stripe.stripeterminal.createIntent
import com.stripe.stripeterminal.Recorder
import com.stripe.stripeterminal.TerminalSession
import com.stripe.stripeterminal.TerminalStatusManager
import com.stripe.stripeterminal.adapter.SimulatedBbposAdapter
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.api.ApiRequestFactory
import com.stripe.stripeterminal.discoverAndConnect
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.internal.ApplicationInformation
import com.stripe.stripeterminal.model.internal.Base64Encoder
import com.stripe.stripeterminal.model.internal.Clock
import com.stripe.stripeterminal.newTerminal
import com.stripe.stripeterminal.rpc.ReportTraceRequest
import com.stripe.stripeterminal.rpc.RpcResponse
import com.stripe.stripeterminal.rpc.RpcService
import com.stripe.stripeterminal.server
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TelemetryTest {
    @Test
    fun tracesOfRealOperationsReachTheRpcEndpointWithTheSessionToken() {
        val terminal = newTerminal()
        val reader = terminal.discoverAndConnect()
        val intent = terminal.createIntent(100)
        // Flushing by hand makes the pending traces reach the server before its reports are read.
        Log.flusher!!.flush()

        // Each trace is paired with its enclosing report, because the session token sits on the
        // report and not on the trace.
        val traces = server.reports().filter { it["method"].asString == "reportTrace" }
            .flatMap { report -> report.getAsJsonArray("proxy_traces").map { report to it.asJsonObject["trace"].asJsonObject } }
        // single fails on zero or several matches, so exactly one trace may have a response that
        // starts with the new intent's id.
        val (report, create) = traces.single { (_, trace) -> trace["response"]?.asString?.startsWith(intent.id) == true }
        assertEquals("createPaymentIntent", create["name"].asString)
        // The log level is sent as the ordinal of LogLevel, so reordering that enum changes what
        // this compares.
        assertTrue(create["log_points"].asJsonArray.any { it.asJsonObject["log_point"].asJsonObject["log_level"].asInt == LogLevel.INFO.ordinal })
        assertTrue(report["session_token"].asString.isNotEmpty())
        // Earlier tests' terminals report with their own session tokens.
        assertTrue(traces.any { (sameSession, trace) ->
            sameSession["session_token"] == report["session_token"] && trace["name"].asString == "connectReader" &&
                trace["tags"].asJsonObject["reader_id"].asString == reader.id
        })
    }

    @Test
    fun anEndedEventIsStoredWithItsDurationAndOutcome() {
        // With creation at 1000 ms and an end at 1250 ms, the stored duration is 1250 - 1000 =
        // 250.
        val clock = object : Clock { override fun currentTimeMillis() = 1000L }
        val entity = EventFactory(clock).create("connect", "reader", "terminal").apply {
            end(1250L, TerminalException(TerminalException.TerminalErrorCode.CANCELED, "canceled"))
        }.toEntity()
        // The exception passed to end sets the outcome to "error_code_" followed by its code name,
        // and sets the result to ERROR.
        assertEquals(250L, entity.duration)
        assertEquals("error_code_CANCELED", entity.outcome)
        assertEquals(Event.EventResult.ERROR, entity.result)
    }

    @Test
    fun tracesAreKeptWhenSendingFails() {
        // These answers are used in order: a timeout, then an RPC success carrying an
        // INVALID_SESSION_TOKEN app error, then full success.
        val answers = mutableListOf<() -> RpcResponse>(
            { throw TerminalException(TerminalException.TerminalErrorCode.REQUEST_TIMED_OUT, "offline") },
            { GsonProvider.instance.fromJson("{\"rpc_error_code\":\"RPC_OK\",\"app_error_code\":\"INVALID_SESSION_TOKEN\"}", RpcResponse::class.java) },
            { GsonProvider.instance.fromJson("{\"rpc_error_code\":\"RPC_OK\",\"app_error_code\":\"OK\"}", RpcResponse::class.java) }
        )
        val sent = mutableListOf<List<Trace>>()
        val rpc = object : RpcService(OkHttpClient(), object : Base64Encoder { override fun encode(payload: String) = payload }) {
            override fun reportTrace(request: ReportTraceRequest): RpcResponse {
                sent.add(request.traces)
                // Records the traces before answering, so a failed call still shows up in sent.
                return answers.removeAt(0)()
            }
        }
        val clock = object : Clock { override fun currentTimeMillis() = 0L }
        val appInfo = ApplicationInformation("android", "1", "15", "model", "name", "uuid", "app", "1", null)
        val statusManager = TerminalStatusManager(Recorder())
        val session = TerminalSession(
            SimulatedBbposAdapter(clock, statusManager), ApiClient(server.url(), OkHttpClient()),
            ApiRequestFactory(appInfo, LocationHandler(RuntimeEnvironment.getApplication()), statusManager),
            object : com.stripe.stripeterminal.LocationServicesValidator { override fun validateLocationServices() {} },
            statusManager, ConnectionTokenManager(BackendTokenProvider())
        )
        val flusher = LogFlusher(appInfo, clock, rpc, session, Long.MAX_VALUE)
        val trace = TraceFactory(clock, session).create(SdkRequest.checkForUpdate())
        flusher.add(trace)

        // No RPC session token is set yet, so this flush makes no call.
        flusher.flush()
        assertEquals(0, sent.size)
        session.rpcSessionToken = "rpc_1"
        // Four flushes give three calls with the same trace: it stays queued after the timeout and
        // after the token error, and once the third call succeeds the fourth flush sends nothing.
        repeat(4) { flusher.flush() }
        assertEquals(listOf(listOf(trace), listOf(trace), listOf(trace)), sent)
    }

    @Test
    fun aDeviceNameOutsideAsciiIsEscapedInTheUserAgent() {
        Settings.Global.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.DEVICE_NAME, "Café ☕")
        // Each non-ASCII character becomes a backslash-u escape of four lower-case hex digits: é
        // is U+00E9 and ☕ is U+2615.
        assertEquals("Caf\\u00e9 \\u2615", Log.escape("Café ☕"))
        val terminal = newTerminal()
        terminal.discoverAndConnect()
        // Connecting and creating an intent must still succeed with this device name and keep the
        // amount of 100.
        assertEquals(100L, terminal.createIntent(100).amount)
    }
}
