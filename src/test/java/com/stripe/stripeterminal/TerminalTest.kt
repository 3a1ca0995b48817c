/*
 * Checks that initTerminal creates the singleton Terminal that getInstance returns, and that it
 * starts not connected and not ready.
 */
package com.stripe.stripeterminal

import com.stripe.stripeterminal.model.external.ConnectionStatus
import com.stripe.stripeterminal.model.external.PaymentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TerminalTest {
    @Test
    fun initTerminalMakesTheTerminalThatGetInstanceReturns() {
        // Clears the private static instance by reflection, so that getInstance first finds none
        // and throws IllegalStateException.
        Terminal::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        assertThrows(IllegalStateException::class.java) { Terminal.getInstance() }

        val terminal = Terminal.initTerminal(RuntimeEnvironment.getApplication(), BackendTokenProvider(), Recorder())

        assertSame(terminal, Terminal.getInstance())
        assertEquals(ConnectionStatus.NOT_CONNECTED, terminal.connectionStatus)
        assertEquals(PaymentStatus.NOT_READY, terminal.paymentStatus)
    }
}
