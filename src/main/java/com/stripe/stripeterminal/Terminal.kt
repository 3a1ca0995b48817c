/*
 * Public front of the SDK. initTerminal builds a Dagger component, which yields one Terminal
 * holding the terminal listener proxy, the session and the token manager. The status properties
 * and every reader and payment operation pass straight to the session, which does the work and
 * answers through the given callback. Clearing credentials is the one call that reaches both the
 * session and the token manager. The companion keeps the most recently built Terminal for
 * getInstance.
 */
package com.stripe.stripeterminal

import android.content.Context
import com.stripe.stripeterminal.callable.Callback
import com.stripe.stripeterminal.callable.Cancelable
import com.stripe.stripeterminal.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.callable.DiscoveryListener
import com.stripe.stripeterminal.callable.PaymentIntentCallback
import com.stripe.stripeterminal.callable.PaymentMethodCallback
import com.stripe.stripeterminal.callable.ReaderCallback
import com.stripe.stripeterminal.callable.ReaderDisplayListener
import com.stripe.stripeterminal.callable.ReaderSoftwareUpdateCallback
import com.stripe.stripeterminal.callable.ReaderSoftwareUpdateListener
import com.stripe.stripeterminal.callable.TerminalListener
import com.stripe.stripeterminal.dagger.ApplicationInfoModule
import com.stripe.stripeterminal.dagger.BbposModule
import com.stripe.stripeterminal.dagger.DaggerTerminalComponent
import com.stripe.stripeterminal.dagger.LocationServicesModule
import com.stripe.stripeterminal.dagger.TerminalModule
import com.stripe.stripeterminal.log.Log
import com.stripe.stripeterminal.model.external.ConnectionStatus
import com.stripe.stripeterminal.model.external.DiscoveryConfiguration
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.PaymentIntentParameters
import com.stripe.stripeterminal.model.external.PaymentStatus
import com.stripe.stripeterminal.model.external.ReadReusableCardParameters
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.ReaderSoftwareUpdate

/**
 * The SDK's entry point. Create it once with [initTerminal], then reach it with [getInstance].
 * Every operation answers through its callback, on the SDK's own thread.
 */
class Terminal internal constructor(
    private val terminalListener: TerminalListenerProxy,
    private val session: TerminalSession,
    private val tokenManager: ConnectionTokenManager
) {
    /**
     * These three are read from the session on every access, so they show its current state rather
     * than a copy taken at construction.
     */
    val connectedReader: Reader? get() = session.connectedReader
    val connectionStatus: ConnectionStatus get() = session.connectionStatus
    val paymentStatus: PaymentStatus get() = session.paymentStatus

    /**
     * Later status changes and reader events go to this listener instead of the previous one.
     */
    fun setTerminalListener(listener: TerminalListener) = terminalListener.setListener(listener)

    /**
     * Drops the cached connection token and session tokens; the next reader connection fetches
     * new ones.
     */
    fun clearCachedCredentials() {
        // The token manager must be cleared as well: ConnectionTokenManager.getToken returns its
        // cached token until this sets it to null, and only then asks the provider again.
        session.clearCachedCredentials()
        tokenManager.clearCachedCredentials()
    }

    /**
     * The Cancelable lets the app stop discovery; readers found are reported through the listener.
     */
    fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener, callback: Callback): Cancelable =
        session.discoverReaders(config, listener, callback)

    /**
     * This and the operations below add no checks of their own; any precondition is left to the
     * session to enforce.
     */
    fun connectReader(reader: Reader, callback: ReaderCallback) = session.connectReader(reader, callback)

    fun disconnectReader(callback: Callback) = session.disconnectReader(callback)

    fun createPaymentIntent(params: PaymentIntentParameters, callback: PaymentIntentCallback) =
        session.createPaymentIntent(params, callback)

    fun retrievePaymentIntent(clientSecret: String, callback: PaymentIntentCallback) =
        session.retrievePaymentIntent(clientSecret, callback)

    /**
     * In the example, the intent given here comes from createPaymentIntent, and the intent passed
     * to the callback is then handed to processPayment.
     */
    fun collectPaymentMethod(
        intent: PaymentIntent,
        listener: ReaderDisplayListener,
        callback: PaymentIntentCallback
    ): Cancelable = session.collectPaymentMethod(intent, listener, callback)

    fun processPayment(intent: PaymentIntent, callback: PaymentIntentCallback) =
        session.processPayment(intent, callback)

    fun cancelPaymentIntent(intent: PaymentIntent, callback: PaymentIntentCallback) =
        session.cancelPaymentIntent(intent, callback)

    fun readReusableCard(
        params: ReadReusableCardParameters,
        listener: ReaderDisplayListener,
        callback: PaymentMethodCallback
    ): Cancelable = session.readReusableCard(params, listener, callback)

    fun checkForUpdate(callback: ReaderSoftwareUpdateCallback): Cancelable = session.checkForUpdate(callback)

    fun installUpdate(
        update: ReaderSoftwareUpdate,
        listener: ReaderSoftwareUpdateListener,
        callback: Callback
    ): Cancelable = session.installUpdate(update, listener, callback)

    companion object {
        // Volatile, so a Terminal stored by initTerminal on one thread is seen by getInstance on
        // another.
        @Volatile
        private var instance: Terminal? = null

        /**
         * Builds the SDK around the app's token provider and listener and keeps the Terminal for
         * [getInstance]. A later call replaces it.
         */
        @JvmStatic
        fun initTerminal(context: Context, tokenProvider: ConnectionTokenProvider, listener: TerminalListener): Terminal {
            // Each call builds a new component, so its singletons are new too, including
            // ConnectionTokenManager with an empty token cache; a Terminal from an earlier call
            // keeps its own.
            val component = DaggerTerminalComponent.builder()
                .terminalModule(TerminalModule(listener, tokenProvider))
                .applicationInfoModule(ApplicationInfoModule(context))
                .bbposModule(BbposModule(context))
                .locationServicesModule(LocationServicesModule(context))
                .build()
            // Tracing starts with this component's trace factory and flusher before the Terminal
            // is returned.
            Log.startTracing(component.traceFactory, component.traceFlusher)
            return component.terminal.also { instance = it }
        }

        /**
         * @throws IllegalStateException if [initTerminal] has not been called
         */
        @JvmStatic
        fun getInstance(): Terminal =
            instance ?: throw IllegalStateException("initTerminal must be called before getInstance")
    }
}
