package com.stripe.stripeterminal.bbpos

import android.bluetooth.BluetoothDevice

/**
 * The calls the SDK makes on the card reader's device controller. Each call returns at once; the
 * reader answers through [BbposDeviceControllerListener].
 */
internal interface BbposDeviceController {
    fun startScan(timeoutSeconds: Int)
    fun stopScan()
    fun connect(device: BluetoothDevice)
    fun disconnect()
    fun readDeviceInfo()

    /**
     * Starts a card read. A null amount reads a card without charging it.
     */
    fun startEmv(amount: Long?, currency: String?)
    /**
     * Stops a card read begun with startEmv. The outcome comes back through the listener, not from
     * this call.
     */
    fun cancelCheckCard()
    fun selectApplication(index: Int)
    fun sendOnlineProcessResult(tlv: String)
}
