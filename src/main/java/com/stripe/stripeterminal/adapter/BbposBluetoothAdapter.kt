package com.stripe.stripeterminal.adapter

import android.bluetooth.BluetoothDevice
import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController
import com.stripe.stripeterminal.TerminalStatusManager
import com.stripe.stripeterminal.bbpos.BbposDeviceController
import com.stripe.stripeterminal.bbpos.BbposDeviceControllerListener
import com.stripe.stripeterminal.bbpos.BbposDeviceOtaControllerListener
import com.stripe.stripeterminal.callable.DiscoveryListener
import com.stripe.stripeterminal.callable.ReaderDisplayListener
import com.stripe.stripeterminal.callable.ReaderSoftwareUpdateListener
import com.stripe.stripeterminal.model.external.DeviceType
import com.stripe.stripeterminal.model.external.DiscoveryConfiguration
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.ReaderDisplayMessage
import com.stripe.stripeterminal.model.external.ReaderEvent
import com.stripe.stripeterminal.model.external.ReaderInputOptions
import com.stripe.stripeterminal.model.external.ReaderSoftwareUpdate
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.model.internal.PaymentMethodData
import com.stripe.stripeterminal.model.internal.ReaderInfo
import com.stripe.stripeterminal.model.internal.ReaderTargetVersion
import java.util.Hashtable
import java.util.concurrent.CompletableFuture

/**
 * Drives Bluetooth readers through the vendor's device and OTA controllers. Each blocking call
 * makes its controller calls and waits for the answer the listeners pass back through the on*
 * methods; a reader error ends the wait with the listener's TerminalException.
 */
internal class BbposBluetoothAdapter(
    private val controller: BbposDeviceController,
    listener: BbposDeviceControllerListener,
    private val otaController: BBDeviceOTAController,
    otaListener: BbposDeviceOtaControllerListener,
    private val statusManager: TerminalStatusManager
) : Adapter {

    /**
     * The answer the running call waits for; only an answer of its type completes it.
     */
    private class Wait(val type: Class<*>) {
        /**
         * Typed as Any because answers of every type share this one future. await casts the result
         * back to the type it waited for.
         */
        val future = CompletableFuture<Any>()
    }

    /**
     * Only one call is registered at a time. Answers, cancels and failures all go to whatever is
     * registered here.
     */
    @Volatile
    private var wait: Wait? = null

    @Volatile
    private var discoveryListener: DiscoveryListener? = null

    @Volatile
    private var displayListener: ReaderDisplayListener? = null

    @Volatile
    private var updateListener: ReaderSoftwareUpdateListener? = null

    /**
     * True from the reader's Bluetooth connect until its disconnect.
     */
    @Volatile
    private var linkUp = false

    /**
     * Set only by disconnectReader, so the next onDisconnectReader counts as requested rather than
     * unexpected.
     */
    @Volatile
    private var disconnectRequested = false

    /**
     * The listeners forward the controllers' callbacks to this adapter, so they must point here
     * before any controller call is made.
     */
    init {
        listener.adapter = this
        otaListener.adapter = this
    }

    override fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener) {
        discoveryListener = listener
        try {
            // The scan's Unit wait ends through cancelDiscoverReaders, or through onFailure when
            // the reader reports an error.
            await(Unit::class.java) { controller.startScan(SCAN_TIMEOUT_SECONDS) }
        } finally {
            // Cleared on every outcome, so late scan results never reach a listener whose call has
            // ended.
            discoveryListener = null
        }
    }

    /**
     * Ends a running discovery only; with no discovery running it just stops the scan.
     */
    override fun cancelDiscoverReaders(toConnect: Boolean) {
        controller.stopScan()
        // A set discoveryListener is what marks the current wait as a discovery. A connect or card
        // read in progress is left alone.
        val discovery = wait?.future?.takeIf { discoveryListener != null } ?: return
        if (toConnect) {
            discovery.complete(Unit)
        } else {
            discovery.completeExceptionally(TerminalException(TerminalErrorCode.CANCELED, "Discovery was canceled"))
        }
    }

    /**
     * Connects over Bluetooth, then reads the reader's device info into the returned Reader.
     */
    override fun connectReader(reader: Reader): Reader {
        // Only a reader found by Bluetooth discovery carries a device. A reader without one cannot
        // be connected here.
        val device = reader.device ?: throw TerminalException(
            TerminalErrorCode.BLUETOOTH_ERROR,
            "The reader was not found by Bluetooth discovery."
        )
        statusManager.connecting()
        try {
            await(BluetoothDevice::class.java) { controller.connect(device) }
            // Device info is read only once the link is up. Both steps must succeed before the
            // reader is reported as connected.
            val info = await(ReaderInfo::class.java) { controller.readDeviceInfo() }
            return Reader(device, DeviceType.CHIPPER_2X, info).also { statusManager.connected(it) }
        } catch (e: TerminalException) {
            // Once the link is up, onDisconnectReader reports the link going down. Before that, no
            // callback would report it, so the status is set here.
            if (!linkUp) {
                statusManager.disconnected()
            }
            throw e
        }
    }

    override fun disconnectReader() {
        // With no link there is no disconnect callback to wait for, so the status is set directly.
        if (!linkUp) {
            statusManager.disconnected()
            return
        }
        // Set before disconnect is called, because the callback can arrive before the call
        // returns.
        disconnectRequested = true
        await(Unit::class.java) { controller.disconnect() }
    }

    override fun collectPaymentMethod(intent: PaymentIntent, listener: ReaderDisplayListener) =
        readCard(listener) { controller.startEmv(intent.amount, intent.currency) }

    /**
     * The reader's answer comes through onCancelCollectPaymentMethod, which ends the card read
     * with CANCELED.
     */
    override fun cancelCollectPaymentMethod() = controller.cancelCheckCard()

    override fun readReusableCard(listener: ReaderDisplayListener) =
        readCard(listener) { controller.startEmv(null, null) }

    /**
     * Compares the reader's firmware and configuration with the versions the OTA server targets.
     */
    override fun checkForUpdate(): ReaderSoftwareUpdate? {
        // The target versions are compared with this connected reader's versions.
        val reader = statusManager.connectedReader ?: throw TerminalException(
            TerminalErrorCode.NOT_CONNECTED_TO_READER,
            "No reader is connected."
        )
        val data = await(Hashtable::class.java) { otaController.getTargetVersion() }
        @Suppress("UNCHECKED_CAST")
        val target = ReaderTargetVersion.parseFromRawData(data as Hashtable<String, String>)
        // A target that is null, or equal to the reader's own version, means that part needs no
        // update.
        val firmware = target.firmwareVersion?.takeIf { it != reader.softwareVersion }
        val config = target.configVersion?.takeIf { it != reader.configVersion }
        if (firmware == null && config == null) {
            return null
        }
        // Reports the target firmware version, or the current one when only the configuration
        // changes.
        return ReaderSoftwareUpdate(target.firmwareVersion ?: reader.softwareVersion, firmware != null, config != null)
    }

    /**
     * Installs the firmware, then the configuration; progress runs from 0 to 1 over both.
     */
    override fun installUpdate(update: ReaderSoftwareUpdate, listener: ReaderSoftwareUpdateListener) {
        // Firmware always comes before configuration. An empty list installs nothing and returns
        // at once.
        val steps = listOfNotNull(
            if (update.hasFirmwareUpdate) otaController::startRemoteFirmwareUpdate else null,
            if (update.hasConfigUpdate) otaController::startRemoteConfigUpdate else null
        )
        try {
            steps.forEachIndexed { index, step ->
                updateListener = object : ReaderSoftwareUpdateListener {
                    // Scales each step's 0..1 progress into the whole run. With two steps, 0.5
                    // during the second step reports (1 + 0.5) / 2 = 0.75.
                    override fun onReportReaderSoftwareUpdateProgress(progress: Float) =
                        listener.onReportReaderSoftwareUpdateProgress((index + progress) / steps.size)
                }
                // A failed step throws, and the steps after it are not started.
                await(Unit::class.java) { step() }
            }
        } finally {
            updateListener = null
        }
    }

    fun onDiscoverReaders(readers: List<Reader>) {
        discoveryListener?.onUpdateDiscoveredReaders(readers)
    }

    /**
     * Set before answering, so connectReader's failure handling sees the link as up.
     */
    fun onConnectDevice(device: BluetoothDevice) {
        linkUp = true
        answer(device)
    }

    fun onReportReaderInfo(info: ReaderInfo) = answer(info)

    /**
     * A disconnect the app asked for ends disconnectReader; any other one is reported as
     * unexpected and ends whatever call was waiting.
     */
    fun onDisconnectReader() {
        linkUp = false
        if (disconnectRequested) {
            disconnectRequested = false
            statusManager.disconnected()
            answer(Unit)
        } else {
            statusManager.unexpectedDisconnect()
            // Ends whatever call is waiting, including a card read or an update in progress.
            onFailure(TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "The reader disconnected."))
        }
    }

    fun onRequestReaderInput(options: ReaderInputOptions) {
        displayListener?.onRequestReaderInput(options)
    }

    fun onRequestDisplayReaderMessage(message: ReaderDisplayMessage) {
        displayListener?.onRequestReaderDisplayMessage(message)
    }

    fun onCollectPaymentMethod(data: PaymentMethodData) = answer(data)

    /**
     * Ends a waiting card read; a call waiting for anything else goes on.
     */
    fun onCancelCollectPaymentMethod() {
        // A cancel that arrives after the read ended, or while a different call waits, is dropped.
        wait?.takeIf { it.type == PaymentMethodData::class.java }?.future
            ?.completeExceptionally(TerminalException(TerminalErrorCode.CANCELED, "Reading the card was canceled"))
    }

    fun onReportReaderEvent(event: ReaderEvent) = statusManager.reportReaderEvent(event)

    fun onReportLowBatteryWarning() = statusManager.reportLowBatteryWarning()

    fun onReturnTargetVersion(data: Hashtable<String, String>) = answer(data)

    fun onReportUpdateProgress(progress: Float) {
        updateListener?.onReportReaderSoftwareUpdateProgress(progress)
    }

    fun onInstallUpdate() = answer(Unit)

    /**
     * Ends the waiting call, whatever it waits for, with this error.
     */
    fun onFailure(e: TerminalException) {
        wait?.future?.completeExceptionally(e)
    }

    private fun readCard(listener: ReaderDisplayListener, start: () -> Unit): PaymentMethodData {
        // Set before the read starts, so the reader's first prompts reach this listener.
        displayListener = listener
        try {
            return await(PaymentMethodData::class.java, start)
        } finally {
            displayListener = null
        }
    }

    private fun answer(value: Any) {
        // An answer of another type, or one that arrives with no call waiting, is dropped. A late
        // answer therefore never completes the next call.
        wait?.takeIf { it.type.isInstance(value) }?.future?.complete(value)
    }

    /**
     * Registers what the call waits for before starting it, so an answer that comes at once is
     * not missed.
     */
    private fun <T> await(type: Class<T>, start: () -> Unit): T {
        val current = Wait(type).also { wait = it }
        try {
            start()
            // type.cast checks the answer against the type the call registered.
            return type.cast(current.future.await())
        } finally {
            // Cleared on every outcome, so later callbacks find no call waiting.
            wait = null
        }
    }

    private companion object {
        const val SCAN_TIMEOUT_SECONDS = 120
    }
}
