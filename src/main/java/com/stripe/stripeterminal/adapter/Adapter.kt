package com.stripe.stripeterminal.adapter

import com.stripe.stripeterminal.callable.DiscoveryListener
import com.stripe.stripeterminal.callable.ReaderDisplayListener
import com.stripe.stripeterminal.callable.ReaderSoftwareUpdateListener
import com.stripe.stripeterminal.model.external.DiscoveryConfiguration
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.ReaderSoftwareUpdate
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.internal.PaymentMethodData
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

/**
 * The reader operations TerminalSession runs. Every call blocks on the session's thread until
 * the reader has answered, and reports a failure as a [TerminalException].
 */
internal interface Adapter {
    /**
     * Reports readers to the listener as they are found and returns only once
     * [cancelDiscoverReaders] is called: normally when that call is made to connect, with
     * CANCELED otherwise.
     */
    @Throws(TerminalException::class)
    fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener)

    /**
     * True lets a running discoverReaders return normally so a connect can follow. False ends it
     * with CANCELED.
     */
    fun cancelDiscoverReaders(toConnect: Boolean)

    /**
     * The returned Reader is the one the session keeps as connected. It may carry more details
     * than the reader passed in.
     */
    @Throws(TerminalException::class)
    fun connectReader(reader: Reader): Reader

    @Throws(TerminalException::class)
    fun disconnectReader()

    @Throws(TerminalException::class)
    fun collectPaymentMethod(intent: PaymentIntent, listener: ReaderDisplayListener): PaymentMethodData

    /**
     * Ends a waiting collectPaymentMethod or readReusableCard with CANCELED.
     */
    fun cancelCollectPaymentMethod()

    @Throws(TerminalException::class)
    fun readReusableCard(listener: ReaderDisplayListener): PaymentMethodData

    @Throws(TerminalException::class)
    fun checkForUpdate(): ReaderSoftwareUpdate?

    @Throws(TerminalException::class)
    fun installUpdate(update: ReaderSoftwareUpdate, listener: ReaderSoftwareUpdateListener)
}

/**
 * Waits for a reader's answer and rethrows the TerminalException it failed with.
 */
@Throws(TerminalException::class)
internal fun <T> CompletableFuture<T>.await(): T = try {
    get()
} catch (e: ExecutionException) {
    // A TerminalException from the reader is rethrown unchanged. Any other cause becomes
    // UNEXPECTED_SDK_ERROR with the cause's message, or a fixed message when the cause has none.
    throw e.cause as? TerminalException ?: TerminalException(
        TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
        e.cause?.message ?: "Unexpected reader error"
    )
}
