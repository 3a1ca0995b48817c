/*
 * Simulates a Bluetooth card reader in memory, with no device or controller involved. Each Adapter
 * call either answers at once or blocks on a CompletableFuture that the matching cancel call, or a
 * fixed delay, completes. discoverReaders and readCard store their future in a volatile field
 * before calling the listener, so a cancel made from inside a listener callback still finds it.
 * The reported reader carries firmwareVersion, which installUpdate replaces. checkForUpdate,
 * installUpdate and the card reads refuse to run unless the status manager's connected reader is
 * simulated.
 */
package com.stripe.stripeterminal.adapter

import com.stripe.stripeterminal.TerminalStatusManager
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
import com.stripe.stripeterminal.model.external.ReaderInputOptions.ReaderInputOption
import com.stripe.stripeterminal.model.external.ReaderSoftwareUpdate
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.model.internal.Clock
import com.stripe.stripeterminal.model.internal.PaymentMethodData
import com.stripe.stripeterminal.model.internal.ReaderInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The SDK's own simulated reader, for building and testing an app without hardware. A card is
 * presented a moment after the reader asks for one, and reads as a chip card.
 */
@Singleton
internal class SimulatedBbposAdapter @Inject constructor(
    private val clock: Clock,
    private val statusManager: TerminalStatusManager
) : Adapter {
    /**
     * The future of the latest discoverReaders. It is not cleared, so a later cancel completes an
     * already finished future, which has no effect.
     */
    @Volatile
    private var discovery: CompletableFuture<Unit>? = null

    /**
     * The wait of the latest card read. A cancel completes it exceptionally before the delay can,
     * and await then throws CANCELED.
     */
    @Volatile
    private var cardRead: CompletableFuture<Unit>? = null

    /**
     * simulatedReader reads this each time it builds a reader, so a reader connected after
     * installUpdate reports the installed version.
     */
    @Volatile
    private var firmwareVersion = FIRMWARE_VERSION

    override fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener) {
        val wait = CompletableFuture<Unit>().also { discovery = it }
        // One simulated reader is reported, once. The call then blocks until
        // cancelDiscoverReaders, returning normally for a connect and rethrowing CANCELED
        // otherwise.
        listener.onUpdateDiscoveredReaders(listOf(simulatedReader()))
        wait.await()
    }

    override fun cancelDiscoverReaders(toConnect: Boolean) {
        discovery?.run {
            if (toConnect) complete(Unit) else completeExceptionally(canceled("Discovery was canceled"))
        }
    }

    /**
     * The given reader is not used: the status goes to connecting and then straight to connected
     * with a freshly built simulated reader.
     */
    override fun connectReader(reader: Reader): Reader {
        statusManager.connecting()
        return simulatedReader().also { statusManager.connected(it) }
    }

    /**
     * There is no link to close, so only the status changes.
     */
    override fun disconnectReader() = statusManager.disconnected()

    override fun collectPaymentMethod(intent: PaymentIntent, listener: ReaderDisplayListener) =
        readCard(intent.amount, listener)

    override fun cancelCollectPaymentMethod() {
        cardRead?.completeExceptionally(canceled("Reading the card was canceled"))
    }

    /**
     * Amount 0 is written into the card data as twelve zeros.
     */
    override fun readReusableCard(listener: ReaderDisplayListener) = readCard(0L, listener)

    /**
     * One simulated update to a newer firmware is offered until it is installed.
     */
    override fun checkForUpdate(): ReaderSoftwareUpdate? {
        requireConnected()
        // Only a firmware update is offered, and only while the stored version differs from
        // UPDATE_VERSION.
        return if (firmwareVersion != UPDATE_VERSION) ReaderSoftwareUpdate(UPDATE_VERSION, true, false) else null
    }

    override fun installUpdate(update: ReaderSoftwareUpdate, listener: ReaderSoftwareUpdateListener) {
        requireConnected()
        // 0..UPDATE_STEPS is inclusive, so with 4 steps the listener gets five reports: 0, 0.25,
        // 0.5, 0.75 and 1.0.
        for (step in 0..UPDATE_STEPS) {
            listener.onReportReaderSoftwareUpdateProgress(step.toFloat() / UPDATE_STEPS)
        }
        // Once this equals UPDATE_VERSION, checkForUpdate returns null.
        firmwareVersion = update.version
    }

    /**
     * Asks for a card, waits as a customer would take to present one, then reads it as a chip
     * card whose EMV data holds the amount and the clock's date and time.
     */
    private fun readCard(amount: Long, listener: ReaderDisplayListener): PaymentMethodData {
        requireConnected()
        val wait = CompletableFuture<Unit>().also { cardRead = it }
        listener.onRequestReaderInput(
            ReaderInputOptions(listOf(ReaderInputOption.SWIPE, ReaderInputOption.INSERT, ReaderInputOption.TAP))
        )
        listener.onRequestReaderDisplayMessage(ReaderDisplayMessage.INSERT_OR_SWIPE_CARD)
        // Unless a cancel comes first, the customer inserts the card after the delay.
        wait.completeOnTimeout(Unit, CARD_PRESENT_DELAY_MS, TimeUnit.MILLISECONDS).await()
        // Reached only when the delay ran out; after a cancel, await has already thrown and no
        // card events are reported.
        statusManager.reportReaderEvent(ReaderEvent.CARD_INSERTED)
        val now = Date(clock.currentTimeMillis())
        // Each element is the tag, then the length in bytes as two hex digits, then the value. For
        // example, amount 1050 becomes 000000001050, which is six bytes, giving
        // 9F0206000000001050. The date and time elements use the clock's time in the default time
        // zone.
        val tlv = tlv("5A", PAN) + tlv("5F24", EXPIRY) + tlv("9F39", CHIP_ENTRY_MODE) +
            tlv("9F02", String.format(Locale.US, "%012d", amount)) +
            tlv("9A", SimpleDateFormat("yyMMdd", Locale.US).format(now)) +
            tlv("9F21", SimpleDateFormat("HHmmss", Locale.US).format(now))
        listener.onRequestReaderDisplayMessage(ReaderDisplayMessage.REMOVE_CARD)
        statusManager.reportReaderEvent(ReaderEvent.CARD_REMOVED)
        return PaymentMethodData.newEmvData(tlv)
    }

    private fun requireConnected() {
        // Fails both when no reader is connected, where the safe call yields null, and when a real
        // reader is connected.
        if (statusManager.connectedReader?.isSimulated != true) {
            throw TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No simulated reader is connected.")
        }
    }

    /**
     * device is null, and the info table is built at call time, so it holds the current
     * firmwareVersion.
     */
    private fun simulatedReader() = Reader(
        device = null,
        deviceType = DeviceType.CHIPPER_2X,
        readerInfo = ReaderInfo(Hashtable(mapOf(
            "firmwareVersion" to firmwareVersion,
            "terminalSettingVersion" to CONFIG_VERSION,
            "hardwareVersion" to HARDWARE_VERSION,
            "batteryPercentage" to "100",
            "emvKsn" to KSN
        ))),
        serialNumber = SERIAL_NUMBER,
        isSimulated = true
    )

    private fun canceled(message: String) = TerminalException(TerminalErrorCode.CANCELED, message)

    /**
     * One primitive BER-TLV element; every value here is shorter than 128 bytes.
     */
    private fun tlv(tag: String, value: String) =
        tag + String.format(Locale.US, "%02X", value.length / 2) + value

    private companion object {
        const val SERIAL_NUMBER = "CHB20SIMULATED"
        const val FIRMWARE_VERSION = "1.00.03.30-SIMULATED"
        /**
         * Differs from FIRMWARE_VERSION, so an update is offered until installUpdate stores it.
         */
        const val UPDATE_VERSION = "1.00.03.34-SIMULATED"
        const val CONFIG_VERSION = "v100-simulated"
        const val HARDWARE_VERSION = "simulated"
        const val KSN = "FFFF0000000000000001"
        const val PAN = "4242424242424242"
        const val EXPIRY = "301231"
        const val CHIP_ENTRY_MODE = "05"
        /**
         * How long readCard waits before the simulated card is inserted.
         */
        const val CARD_PRESENT_DELAY_MS = 500L
        const val UPDATE_STEPS = 4
    }
}
