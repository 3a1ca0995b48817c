package com.stripe.stripeterminal.callable

import com.stripe.stripeterminal.model.external.ConnectionStatus
import com.stripe.stripeterminal.model.external.PaymentStatus
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.ReaderEvent

/**
 * A type that can be used to receive updates about the connection, payment status
 * and events of a [Reader].
 *
 */
interface TerminalListener {
    /**
     * Invoked when the local mobile device connects or disconnects from
     * a reader.
     *
     * @param status the new connection status
     */
    fun onConnectionStatusChange(status: ConnectionStatus) {}

    /**
     * Invoked when the payment status changes.
     *
     * @param status the new payment status
     */
    fun onPaymentStatusChange(status: PaymentStatus) {}

    /**
     * Invoked when the connected [Reader] has a low battery that needs charging.
     *
     */
    fun onReportLowBatteryWarning() {}

    /**
     * Invoked when the reader sends a generic event from one of its sensors.
     *
     * @param event the event from the reader, see [ReaderEvent] for all possible events
     */
    fun onReportReaderEvent(event: ReaderEvent) {}

    /**
     * Invoked when the connected [Reader] disconnects unexpectedly.
     *
     * @param reader the disconnected [Reader].
     */
    fun onUnexpectedReaderDisconnect(reader: Reader)
}
