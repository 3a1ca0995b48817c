package com.stripe.stripeterminal

import com.stripe.bbpos.bbdevice.BBDeviceController
import com.stripe.bbpos.bbdevice.cardReadMs
import com.stripe.bbpos.bbdevice.readerListener
import com.stripe.stripeterminal.callable.Cancelable
import com.stripe.stripeterminal.model.external.ConnectionStatus.CONNECTED
import com.stripe.stripeterminal.model.external.ConnectionStatus.NOT_CONNECTED
import com.stripe.stripeterminal.model.external.DeviceType
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.PaymentIntentStatus
import com.stripe.stripeterminal.model.external.ReaderDisplayMessage
import com.stripe.stripeterminal.model.external.ReaderEvent
import com.stripe.stripeterminal.model.external.ReaderInputOptions
import com.stripe.stripeterminal.model.external.ReaderInputOptions.ReaderInputOption
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.model.internal.ReadMethod
import com.stripe.stripeterminal.model.internal.SwipeReason
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Hashtable
import java.util.concurrent.CompletableFuture

/** Bluetooth readers, through the Bluetooth adapter and its listener, with the device stand-in. */
@RunWith(RobolectricTestRunner::class)
class BluetoothTest {
    private val recorder = Recorder()
    private val terminal = newTerminal(recorder)

    @Before
    fun grant() {
        grantLocation()
    }

    @After
    fun disconnect() {
        Outcome<Unit>().let { terminal.disconnectReader(it); it.get() }
    }

    /** Collects with a display listener that plays the reader when it asks for a card. */
    private fun collect(onInput: (Cancelable) -> Unit = {}): Outcome<PaymentIntent> {
        val collect = Outcome<PaymentIntent>()
        // collectPaymentMethod hands back its Cancelable only on return; this future lets the
        // input callback wait for it in case the callback runs first.
        val cancelable = CompletableFuture<Cancelable>()
        cancelable.complete(terminal.collectPaymentMethod(terminal.createIntent(500), object : Recorder() {
            override fun onRequestReaderInput(options: ReaderInputOptions) {
                // Events go to the shared recorder, not this anonymous one, so each test reads a
                // single list.
                recorder.events.add(options)
                onInput(cancelable.get())
            }
            override fun onRequestReaderDisplayMessage(message: ReaderDisplayMessage) { recorder.events.add(message) }
        }, collect))
        return collect
    }

    @Test
    fun discoverConnectAndCollectAChipCard() {
        val reader = terminal.discoverAndConnect(simulated = false, recorder = recorder)
        assertEquals(DeviceType.CHIPPER_2X, reader.deviceType)
        assertFalse(reader.isSimulated)
        assertEquals("1.00.03.30", reader.softwareVersion)
        assertEquals(0.85f, reader.batteryLevel)
        assertTrue(reader.id!!.startsWith("tmr_"))
        assertEquals(CONNECTED, terminal.connectionStatus)

        val collected = collect().get()!!
        assertEquals(ReadMethod.CONTACT_EMV, collected.paymentMethodData!!.readMethod)
        // containsAll rather than equality, because the same list also holds the connection and
        // payment status changes.
        assertTrue(recorder.events.containsAll(listOf(
            ReaderInputOptions(listOf(ReaderInputOption.SWIPE, ReaderInputOption.INSERT, ReaderInputOption.TAP)),
            ReaderDisplayMessage.INSERT_OR_SWIPE_CARD,
            ReaderEvent.CARD_INSERTED
        )))
        val processed = Outcome<PaymentIntent>().also { terminal.processPayment(collected, it) }.get()!!
        assertEquals(PaymentIntentStatus.REQUIRES_CAPTURE, processed.status)
    }

    @Test
    fun aSwipeGivesTrack2WithItsKsnAndSwipeReason() {
        terminal.discoverAndConnect(simulated = false)
        // Each reader message is translated by the SDK: TRY_AGAIN becomes the RETRY_CARD display
        // message, NO_EMV_APPS before the swipe sets swipeReason EMPTY_CANDIDATE_LIST, and the MSR
        // result's encTrack2 "ABCD" and ksn "FFFF01" become track2 and ksn with read method
        // MAGNETIC_STRIPE_TRACK_2.
        val collect = collect {
            readerListener.onRequestDisplayText(BBDeviceController.DisplayText.TRY_AGAIN)
            readerListener.onRequestDisplayText(BBDeviceController.DisplayText.NO_EMV_APPS)
            readerListener.onReturnCheckCardResult(
                BBDeviceController.CheckCardResult.MSR,
                Hashtable(mapOf("encTrack2" to "ABCD", "ksn" to "FFFF01"))
            )
        }
        val data = collect.get()!!.paymentMethodData!!
        assertEquals(ReadMethod.MAGNETIC_STRIPE_TRACK_2, data.readMethod)
        assertEquals("ABCD", data.track2)
        assertEquals("FFFF01", data.ksn)
        assertEquals(SwipeReason.EMPTY_CANDIDATE_LIST, data.swipeReason)
        assertTrue(recorder.events.contains(ReaderDisplayMessage.RETRY_CARD))
    }

    @Test
    fun readerErrorsAndCancelEndTheCollect() {
        terminal.discoverAndConnect(simulated = false)
        val cancel = Outcome<Unit>()
        // Cancels at the first input request; the cancel's own outcome is awaited before the next
        // collect starts.
        assertCode(TerminalErrorCode.CANCELED, collect { it.cancel(cancel) })
        cancel.get()
        // DEVICE_BUSY from the reader ends the collect as READER_BUSY.
        assertCode(TerminalErrorCode.READER_BUSY, collect {
            readerListener.onError(BBDeviceController.Error.DEVICE_BUSY, "busy")
        })
        Thread.sleep(cardReadMs)
        // ICC_CARD_REMOVED as the transaction result ends the collect as CARD_REMOVED.
        assertCode(TerminalErrorCode.CARD_REMOVED, collect {
            readerListener.onReturnTransactionResult(BBDeviceController.TransactionResult.ICC_CARD_REMOVED)
        })
    }

    @Test
    fun lowBatteryAndAnUnaskedDisconnectReachTheListener() {
        terminal.discoverAndConnect(simulated = false)
        // onBatteryLow reaches the app as onReportLowBatteryWarning, and an unrequested
        // onBTDisconnected as onUnexpectedReaderDisconnect, which also drops the connection
        // status.
        readerListener.onBatteryLow(BBDeviceController.BatteryStatus.LOW)
        readerListener.onBTDisconnected()

        // filterIsInstance keeps only the recorder's string markers, leaving out the status
        // changes held in the same list.
        assertEquals(listOf("low battery", "unexpected disconnect"), recorder.events.filterIsInstance<String>())
        assertEquals(NOT_CONNECTED, terminal.connectionStatus)
    }
}
