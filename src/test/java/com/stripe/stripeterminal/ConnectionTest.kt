/*
 * Covers the connection flow on the simulated reader: discovery and its cancel, connect,
 * disconnect, listener swaps, expired credentials and refused calls. Each test gets its own
 * terminal reporting to a Recorder. Some tests act from inside onUpdateDiscoveredReaders, while
 * discovery is still running, to queue or race operations. Custom token providers count fetches or
 * fail at once to show how connect depends on the token.
 */
package com.stripe.stripeterminal

import com.stripe.stripeterminal.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.model.external.ConnectionStatus.CONNECTED
import com.stripe.stripeterminal.model.external.ConnectionStatus.CONNECTING
import com.stripe.stripeterminal.model.external.ConnectionStatus.NOT_CONNECTED
import com.stripe.stripeterminal.model.external.ConnectionTokenException
import com.stripe.stripeterminal.model.external.DiscoveryConfiguration
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.PaymentIntentParameters
import com.stripe.stripeterminal.model.external.PaymentStatus.NOT_READY
import com.stripe.stripeterminal.model.external.PaymentStatus.READY
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    private val recorder = Recorder()
    private val terminal = newTerminal(recorder)

    @Test
    fun discoveryFindsTheSimulatedReaderAndEndsCanceledWhenCanceled() {
        val discovery = Outcome<Unit>()
        val cancelable = terminal.discoverReaders(DiscoveryConfiguration(true), recorder, discovery)
        // single() also checks that the simulated discovery reports exactly one reader.
        val reader = recorder.readers.get().single()
        assertTrue(reader.isSimulated)

        val cancel = Outcome<Unit>()
        // The cancel is answered on its own outcome; the discovery itself then fails with
        // CANCELED.
        cancelable.cancel(cancel)
        cancel.get()
        assertCode(TerminalErrorCode.CANCELED, discovery)
    }

    @Test
    fun aDiscoveryCanceledBeforeItStartsIsAnsweredOnceAndLeavesTheRunningOneToConnect() {
        val first = Outcome<Unit>()
        val queued = Outcome<Unit>()
        val cancel = Outcome<Unit>()
        // From inside the running discovery's update, a second discovery is queued and canceled at
        // once. The override then completes recorder.readers itself, since overriding replaces the
        // Recorder's default completion.
        terminal.discoverReaders(DiscoveryConfiguration(true), object : Recorder() {
            override fun onUpdateDiscoveredReaders(readers: List<Reader>) {
                terminal.discoverReaders(DiscoveryConfiguration(true), Recorder(), queued).cancel(cancel)
                recorder.readers.complete(readers)
            }
        }, first)
        val connect = Outcome<Reader>()
        terminal.connectReader(recorder.readers.get().single(), connect)

        // The running discovery still connects and ends without error, the cancel is answered
        // exactly once, and the queued discovery is never answered.
        assertNotNull(connect.get())
        first.get()
        assertEquals(1, cancel.answers.get())
        assertFalse(queued.future.isDone)
    }

    @Test
    fun connectActivatesTheReaderAndDisconnectEndsIt() {
        val fetches = AtomicInteger()
        val terminal = newTerminal(recorder, object : ConnectionTokenProvider {
            override fun fetchConnectionToken(callback: ConnectionTokenCallback) {
                fetches.incrementAndGet()
                BackendTokenProvider().fetchConnectionToken(callback)
            }
        })
        val reader = terminal.discoverAndConnect()

        assertEquals(1, fetches.get())
        assertTrue(reader.id!!.startsWith("tmr_"))
        assertEquals(reader, terminal.connectedReader)
        assertEquals(CONNECTED, terminal.connectionStatus)
        assertEquals(READY, terminal.paymentStatus)

        val disconnect = Outcome<Unit>()
        terminal.disconnectReader(disconnect)
        disconnect.get()
        assertEquals(NOT_CONNECTED, terminal.connectionStatus)
        assertNull(terminal.connectedReader)
        // Connect records CONNECTING, CONNECTED and then READY; disconnect records NOT_CONNECTED
        // and then NOT_READY, all in this order.
        assertEquals(listOf(CONNECTING, CONNECTED, READY, NOT_CONNECTED, NOT_READY), recorder.events)
    }

    @Test
    fun aSwappedListenerGetsTheChangesFromThenOn() {
        terminal.discoverAndConnect()
        val second = Recorder()
        // Swapping the listener after connect splits the history: the connect's changes stay with
        // the first recorder and only the disconnect's reach the second.
        terminal.setTerminalListener(second)

        val disconnect = Outcome<Unit>()
        terminal.disconnectReader(disconnect)
        disconnect.get()
        assertEquals(listOf(NOT_CONNECTED, NOT_READY), second.events)
        assertEquals(listOf(CONNECTING, CONNECTED, READY), recorder.events)
    }

    @Test
    fun clearedCredentialsExpireTheSessionAndDropTheReader() {
        terminal.discoverAndConnect()
        // After credentials are cleared, the next API call fails with SESSION_EXPIRED, and that
        // failure also disconnects the reader.
        terminal.clearCachedCredentials()

        val create = Outcome<PaymentIntent>()
        terminal.createPaymentIntent(PaymentIntentParameters.Builder().setAmount(100).setCurrency("usd").build(), create)
        assertCode(TerminalErrorCode.SESSION_EXPIRED, create)
        assertEquals(NOT_CONNECTED, terminal.connectionStatus)
    }

    @Test
    fun connectRefusals() {
        val notDiscovering = Outcome<Reader>()
        // discoverAndConnect returns only after discovery has ended, so connecting again outside
        // discovery is refused.
        terminal.connectReader(terminal.discoverAndConnect(), notDiscovering)
        assertCode(TerminalErrorCode.MUST_BE_DISCOVERING_TO_CONNECT, notDiscovering)

        val discoverWhileConnected = Outcome<Unit>()
        // Discovering while connected is refused without touching the existing connection.
        terminal.discoverReaders(DiscoveryConfiguration(true), Recorder(), discoverWhileConnected)
        assertCode(TerminalErrorCode.ALREADY_CONNECTED_TO_READER, discoverWhileConnected)
        assertEquals(CONNECTED, terminal.connectionStatus)
    }

    @Test
    fun aSecondConnectKeepsTheFirstConnection() {
        val first = Outcome<Reader>()
        val second = Outcome<Reader>()
        val discovery = Outcome<Unit>()
        terminal.discoverReaders(DiscoveryConfiguration(true), object : Recorder() {
            override fun onUpdateDiscoveredReaders(readers: List<Reader>) {
                // Both connects are requested from the same update: the first wins, the second is
                // refused, and the connection stays up.
                terminal.connectReader(readers[0], first)
                terminal.connectReader(readers[0], second)
            }
        }, discovery)

        assertNotNull(first.get())
        assertCode(TerminalErrorCode.ALREADY_CONNECTED_TO_READER, second)
        assertEquals(CONNECTED, terminal.connectionStatus)
    }

    @Test
    fun aFailingTokenProviderFailsTheConnectAndDropsTheReader() {
        val terminal = newTerminal(recorder, object : ConnectionTokenProvider {
            override fun fetchConnectionToken(callback: ConnectionTokenCallback) =
                callback.onFailure(ConnectionTokenException("backend down"))
        })
        val discovery = Outcome<Unit>()
        terminal.discoverReaders(DiscoveryConfiguration(true), recorder, discovery)
        val connect = Outcome<Reader>()
        terminal.connectReader(recorder.readers.get().single(), connect)

        assertCode(TerminalErrorCode.CONNECTION_TOKEN_PROVIDER_ERROR, connect)
        assertEquals(NOT_CONNECTED, terminal.connectionStatus)
    }
}
