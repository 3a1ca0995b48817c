/*
 * Buffers finished traces and sends them in batches from a background thread. Log.endOperation
 * passes each ended trace to add. A scheduled task calls flush after delayMs and then delayMs
 * after each run ends. flush drains the buffer and reports it. Unless both the RPC code and the
 * app code are OK, flush puts the batch back at the front so the original order is kept.
 */
package com.stripe.stripeterminal.log

import com.stripe.stripeterminal.TerminalSession
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.internal.ApplicationInformation
import com.stripe.stripeterminal.model.internal.Clock
import com.stripe.stripeterminal.rpc.ReportTraceRequest
import com.stripe.stripeterminal.rpc.RpcResponse
import com.stripe.stripeterminal.rpc.RpcService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Sends finished traces to the telemetry endpoint every delayMs, in one ReportTraceRequest with
 * the session's RPC token.
 */
@Singleton
internal class LogFlusher @Inject constructor(
    private val appInfo: ApplicationInformation,
    private val clock: Clock,
    private val rpcService: RpcService,
    private val session: TerminalSession,
    delayMs: Long
) {
    /**
     * Guarded by synchronizing on this list, in both add and flush.
     */
    private val traces = mutableListOf<Trace>()

    init {
        // Runs on a daemon thread, so the schedule does not keep the process alive. Fixed delay
        // means a slow report never overlaps the next flush.
        Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "LogFlusher").apply { isDaemon = true }
        }.scheduleWithFixedDelay({ flush() }, delayMs, delayMs, TimeUnit.MILLISECONDS)
    }

    fun add(trace: Trace) = synchronized(traces) { traces.add(trace) }

    /**
     * Traces are kept for the next flush while there is no RPC session, and when sending fails.
     */
    fun flush() {
        // With no RPC session the buffer is left as it is, to be tried on the next run.
        val token = session.rpcSessionToken ?: return
        // Copying and clearing under one lock means traces added during the send go into the
        // emptied list. For example, if a batch of 3 fails while 1 new trace arrives, the list
        // becomes the 3 old traces followed by the new one.
        val batch = synchronized(traces) { traces.toList().also { traces.clear() } }
        if (batch.isEmpty()) {
            return
        }
        val sent = try {
            rpcService.reportTrace(ReportTraceRequest(appInfo, clock.currentTimeMillis(), token, batch)).let {
                it.rpcErrorCode == RpcResponse.RpcErrorCode.RPC_OK && it.appErrorCode == RpcResponse.AppErrorCode.OK
            }
        } catch (e: TerminalException) {
            // Only TerminalException is caught, and it counts as not sent.
            false
        }
        if (!sent) {
            synchronized(traces) { traces.addAll(0, batch) }
        }
    }
}
