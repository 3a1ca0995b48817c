/*
 * Wraps a TerminalListener so that each of its five callbacks is logged at debug level and then
 * forwarded with the same argument to the current delegate. Each callback reads the listener field
 * when it runs, so after setListener swaps the delegate, later events reach the new one while
 * callers keep the same proxy.
 */
package com.stripe.stripeterminal

import com.stripe.stripeterminal.callable.TerminalListener
import com.stripe.stripeterminal.log.Log
import com.stripe.stripeterminal.model.external.ConnectionStatus
import com.stripe.stripeterminal.model.external.PaymentStatus
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.ReaderEvent

internal class TerminalListenerProxy internal constructor(private var listener: TerminalListener) :
    TerminalListener {
    /**
     * run makes the delegate's return value the result of the override.
     */
    override fun onReportReaderEvent(event: ReaderEvent) =
        LOGGER.d("onReportReaderEvent($event)").run {
            listener.onReportReaderEvent(event)
        }

    override fun onReportLowBatteryWarning() =
        LOGGER.d("onReportLowBatteryWarning").run {
            listener.onReportLowBatteryWarning()
        }

    override fun onUnexpectedReaderDisconnect(reader: Reader) =
        LOGGER.d("onUnexpectedReaderDisconnect(${reader.serialNumber})").run {
            listener.onUnexpectedReaderDisconnect(reader)
        }

    override fun onConnectionStatusChange(status: ConnectionStatus) =
        LOGGER.d("onConnectionStatusChange($status)").run {
            listener.onConnectionStatusChange(status)
        }

    override fun onPaymentStatusChange(status: PaymentStatus) =
        LOGGER.d("onPaymentStatusChange($status)").run {
            listener.onPaymentStatusChange(status)
        }

    fun setListener(listener: TerminalListener) {
        this.listener = listener
    }

    companion object {
        private val LOGGER = Log.getLogger(TerminalListenerProxy::class.java)
    }
}
