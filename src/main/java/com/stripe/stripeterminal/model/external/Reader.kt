package com.stripe.stripeterminal.model.external

import android.bluetooth.BluetoothDevice
import com.stripe.stripeterminal.api.ActivateReaderResponse
import com.stripe.stripeterminal.model.internal.ReaderInfo

/**
 * A card reader, as found by discovery and as connected.
 *
 * @property deviceType the kind of reader
 * @property serialNumber the reader's serial number; a Bluetooth reader's is its device name
 * @property isSimulated whether this is the SDK's simulated reader
 * @property softwareVersion the reader's firmware version, empty until it is known
 * @property id the reader's id, known once it is connected and activated
 */
class Reader internal constructor(
    internal val device: BluetoothDevice?,
    val deviceType: DeviceType,
    readerInfo: ReaderInfo?,
    val serialNumber: String? = device?.name,
    val isSimulated: Boolean = false
) {
    /**
     * This is empty rather than null when readerInfo or its firmware version is missing.
     */
    val softwareVersion: String = readerInfo?.firmwareVersion.orEmpty()
    val configVersion: String? = readerInfo?.configVersion
    val hardwareVersion: String? = readerInfo?.hardwareVersion
    val batteryLevel: Float? = readerInfo?.batteryLevel
    internal val keyId: String? = readerInfo?.keyId

    /**
     * This stays null until activate sets it from the activation response.
     */
    var id: String? = null
        private set

    internal fun activate(response: ActivateReaderResponse) {
        id = response.readerId
    }
}
