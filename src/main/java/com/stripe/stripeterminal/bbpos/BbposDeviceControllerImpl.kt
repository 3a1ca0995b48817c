package com.stripe.stripeterminal.bbpos

import android.bluetooth.BluetoothDevice
import com.stripe.bbpos.bbdevice.BBDeviceController
import java.util.Hashtable

/**
 * [BbposDeviceController] on the reader vendor's device controller.
 */
internal class BbposDeviceControllerImpl(
    private val controller: BBDeviceController
) : BbposDeviceController {
    /**
     * Only readers whose Bluetooth name starts with READER_NAME_PREFIX are reported by the scan.
     */
    override fun startScan(timeoutSeconds: Int) = controller.startBTScan(arrayOf(READER_NAME_PREFIX), timeoutSeconds)

    override fun stopScan() = controller.stopBTScan()

    override fun connect(device: BluetoothDevice) = controller.connectBT(device)

    override fun disconnect() = controller.disconnectBT()

    override fun readDeviceInfo() = controller.getDeviceInfo()

    /**
     * The reader accepts a swipe, an insert or a tap; the amount goes in the smallest currency
     * unit.
     */
    override fun startEmv(amount: Long?, currency: String?) {
        val data = Hashtable<String, Any>()
        // Every read accepts all three entry methods, whether the amount is set or not.
        data[CHECK_CARD_MODE] = BBDeviceController.CheckCardMode.SWIPE_OR_INSERT_OR_TAP
        // A null amount or currency leaves its key out of the data rather than sending an empty
        // value. An amount is sent as its decimal digits: 1099 becomes "1099".
        amount?.let { data[AMOUNT] = it.toString() }
        currency?.let { data[CURRENCY_CODE] = it }
        controller.startEmv(data)
    }

    override fun cancelCheckCard() = controller.cancelCheckCard()

    override fun selectApplication(index: Int) = controller.selectApplication(index)

    override fun sendOnlineProcessResult(tlv: String) = controller.sendOnlineProcessResult(tlv)

    private companion object {
        /**
         * Bluetooth names of the supported readers start with this.
         */
        const val READER_NAME_PREFIX = "CHB"
        const val CHECK_CARD_MODE = "checkCardMode"
        const val AMOUNT = "amount"
        const val CURRENCY_CODE = "currencyCode"
    }
}
