/*
 * Feeds the app's TerminalListener and ConnectionTokenProvider into the object graph, along with
 * the flush delay and the reader adapters. The listener is wrapped once in a TerminalListenerProxy
 * at construction, and both listener bindings return that single proxy. The Adapter binding is a
 * dispatcher over the Bluetooth and simulated adapters, keyed by the most recent discoverReaders
 * call. Before any discovery, it routes every call to the Bluetooth adapter.
 */
package com.stripe.stripeterminal.dagger

import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController
import com.stripe.stripeterminal.TerminalListenerProxy
import com.stripe.stripeterminal.TerminalStatusManager
import com.stripe.stripeterminal.adapter.Adapter
import com.stripe.stripeterminal.adapter.BbposBluetoothAdapter
import com.stripe.stripeterminal.adapter.SimulatedBbposAdapter
import com.stripe.stripeterminal.bbpos.BbposDeviceController
import com.stripe.stripeterminal.bbpos.BbposDeviceControllerListener
import com.stripe.stripeterminal.bbpos.BbposDeviceOtaControllerListener
import com.stripe.stripeterminal.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.callable.DiscoveryListener
import com.stripe.stripeterminal.callable.ReaderDisplayListener
import com.stripe.stripeterminal.callable.ReaderSoftwareUpdateListener
import com.stripe.stripeterminal.callable.TerminalListener
import com.stripe.stripeterminal.model.external.DiscoveryConfiguration
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.ReaderSoftwareUpdate
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Provides what the app hands to initTerminal, and the reader adapters.
 */
@Module
internal class TerminalModule(
    listener: TerminalListener,
    private val tokenProvider: ConnectionTokenProvider
) {
    /**
     * Created once per module, so provideTerminalListenerProxy and provideTerminalListener hand
     * out the same object.
     */
    private val listenerProxy = TerminalListenerProxy(listener)

    @Provides
    @Singleton
    fun provideTerminalListenerProxy(): TerminalListenerProxy = listenerProxy

    /**
     * The same proxy, so status changes reach whichever listener the app set last.
     */
    @Provides
    @Singleton
    fun provideTerminalListener(): TerminalListener = listenerProxy

    @Provides
    @Singleton
    fun provideConnectionTokenProvider(): ConnectionTokenProvider = tokenProvider

    /**
     * Not scoped, but the value is the fixed 10_000 ms. Any injected Long, such as LogFlusher's
     * delayMs, gets a first flush after 10 s and then one every 10 s.
     */
    @Provides
    fun provideFlushDelay(): Long = FLUSH_DELAY_MS

    /**
     * A singleton, so one Bluetooth adapter wraps the device controller, the OTA controller and
     * their listeners. Its inferred type is BbposBluetoothAdapter, which is exactly what
     * provideMasterAdapter asks for.
     */
    @Provides
    @Singleton
    fun provideBbposBluetoothAdapter(
        bbDeviceController: BbposDeviceController,
        bbPosListener: BbposDeviceControllerListener,
        bbDeviceOtaController: BBDeviceOTAController,
        otaListener: BbposDeviceOtaControllerListener,
        statusManager: TerminalStatusManager
    ) = BbposBluetoothAdapter(bbDeviceController, bbPosListener, bbDeviceOtaController, otaListener, statusManager)

    /**
     * Discovery goes to the simulated adapter when the configuration asks for simulated readers,
     * else to the Bluetooth one; every later call goes to the adapter that discovered last, which
     * is the one whose reader gets connected.
     */
    @Provides
    @Singleton
    fun provideMasterAdapter(
        bbposAdapter: BbposBluetoothAdapter,
        simulatedBbposAdapter: SimulatedBbposAdapter
    ): Adapter = object : Adapter {
        // Volatile, so a switch made by discoverReaders on one thread is seen by calls from other
        // threads.
        @Volatile
        private var current: Adapter = bbposAdapter

        override fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener) {
            // For example, DiscoveryConfiguration(isSimulated = true) points current at the
            // simulated adapter. A following connectReader or collectPaymentMethod goes there too,
            // until a discovery with isSimulated = false switches back.
            current = if (config.isSimulated) simulatedBbposAdapter else bbposAdapter
            current.discoverReaders(config, listener)
        }

        // These calls only forward and never change current. Each one, cancels included, reaches
        // whichever adapter current names at the moment it is called.
        override fun cancelDiscoverReaders(toConnect: Boolean) = current.cancelDiscoverReaders(toConnect)
        override fun connectReader(reader: Reader) = current.connectReader(reader)
        override fun disconnectReader() = current.disconnectReader()
        override fun collectPaymentMethod(intent: PaymentIntent, listener: ReaderDisplayListener) =
            current.collectPaymentMethod(intent, listener)
        override fun cancelCollectPaymentMethod() = current.cancelCollectPaymentMethod()
        override fun readReusableCard(listener: ReaderDisplayListener) = current.readReusableCard(listener)
        override fun checkForUpdate() = current.checkForUpdate()
        override fun installUpdate(update: ReaderSoftwareUpdate, listener: ReaderSoftwareUpdateListener) =
            current.installUpdate(update, listener)
    }

    companion object {
        /**
         * Milliseconds between trace flushes, exposed through provideFlushDelay.
         */
        private const val FLUSH_DELAY_MS = 10_000L
    }
}
