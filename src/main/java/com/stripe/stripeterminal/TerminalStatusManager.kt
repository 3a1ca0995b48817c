package com.stripe.stripeterminal

import com.stripe.stripeterminal.callable.TerminalListener
import com.stripe.stripeterminal.model.external.ConnectionStatus
import com.stripe.stripeterminal.model.external.PaymentStatus
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.ReaderEvent
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the connected reader, the connection status and the payment status, and reports every
 * change to the listener. The adapters reach the app's TerminalListener only through here.
 */
@Singleton
internal class TerminalStatusManager @Inject constructor(
    private val listener: TerminalListener
) {
    /**
     * Volatile so that a read from another thread sees the latest write.
     */
    @Volatile
    var connectedReader: Reader? = null
        private set

    @Volatile
    var connectionStatus: ConnectionStatus = ConnectionStatus.NOT_CONNECTED
        private set

    @Volatile
    var paymentStatus: PaymentStatus = PaymentStatus.NOT_READY
        private set

    fun connecting() = setConnectionStatus(ConnectionStatus.CONNECTING)

    fun connected(reader: Reader) {
        // The reader is stored before the status changes, so anything reading connectedReader
        // during onConnectionStatusChange already sees it.
        connectedReader = reader
        setConnectionStatus(ConnectionStatus.CONNECTED)
    }

    /**
     * Forgets the reader; the payment status can no longer be ready.
     */
    fun disconnected() {
        connectedReader = null
        setConnectionStatus(ConnectionStatus.NOT_CONNECTED)
        // The payment status changes after the connection status, so the listener hears
        // NOT_CONNECTED first.
        setPaymentStatus(PaymentStatus.NOT_READY)
    }

    /**
     * A disconnect nobody asked for: the listener is told which reader was lost, then the status
     * changes as for any disconnect.
     */
    fun unexpectedDisconnect() {
        // Reported before disconnected() clears the reader; in the other order there would be no
        // reader to name. With no reader stored, the listener is not told.
        connectedReader?.let { listener.onUnexpectedReaderDisconnect(it) }
        disconnected()
    }

    fun waitForInput() = setPaymentStatus(PaymentStatus.WAITING_FOR_INPUT)

    fun processing() = setPaymentStatus(PaymentStatus.PROCESSING)

    fun readyForPayment() = setPaymentStatus(PaymentStatus.READY)

    /**
     * Back to READY while a reader is connected, else NOT_READY.
     */
    fun endPaymentFlow() = setPaymentStatus(
        if (connectionStatus == ConnectionStatus.CONNECTED) PaymentStatus.READY else PaymentStatus.NOT_READY
    )

    fun reportReaderEvent(event: ReaderEvent) = listener.onReportReaderEvent(event)

    fun reportLowBatteryWarning() = listener.onReportLowBatteryWarning()

    private fun setConnectionStatus(status: ConnectionStatus) {
        // Setting the current value again calls no listener, so repeated calls send no duplicate
        // events.
        if (connectionStatus != status) {
            connectionStatus = status
            listener.onConnectionStatusChange(status)
        }
    }

    private fun setPaymentStatus(status: PaymentStatus) {
        if (paymentStatus != status) {
            paymentStatus = status
            listener.onPaymentStatusChange(status)
        }
    }
}
