/*
 * Turns the OTA controller's callbacks into calls on the adapter. A SUCCESS result hands its data,
 * or a Unit answer, to the adapter's waiting call. Any other result ends that call with
 * READER_SOFTWARE_UPDATE_FAILED through onFailure. Progress is forwarded as a fraction.
 */
package com.stripe.stripeterminal.bbpos

import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController
import com.stripe.stripeterminal.adapter.BbposBluetoothAdapter
import com.stripe.stripeterminal.log.Log
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import java.util.Hashtable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Receives the OTA controller's answers and forwards them to [BbposBluetoothAdapter]; adapter must
 * be set before an update check or install starts.
 */
@Singleton
internal class BbposDeviceOtaControllerListener @Inject constructor() :
    BBDeviceOTAController.BBDeviceOTAControllerListener {

    /**
     * Because it is lateinit, a callback that reads it before it is set throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: BbposBluetoothAdapter

    override fun onReturnTargetVersionResult(
        result: BBDeviceOTAController.OTAResult,
        data: Hashtable<String, String>
    ) {
        LOGGER.d("onReturnTargetVersionResult($result)")
        if (result == BBDeviceOTAController.OTAResult.SUCCESS) {
            adapter.onReturnTargetVersion(data)
        } else {
            fail(result, "Failed to read the reader's target versions.")
        }
    }

    /**
     * percentage runs from 0 to 100.
     */
    override fun onReturnOTAProgress(percentage: Double) {
        // Dividing by 100 gives the 0 to 1 fraction the adapter reports; for example, 37.5 becomes
        // 0.375.
        adapter.onReportUpdateProgress((percentage / 100).toFloat())
    }

    /**
     * Firmware and config results share one handler, so the adapter receives the same Unit answer
     * for either step.
     */
    override fun onReturnRemoteFirmwareUpdateResult(result: BBDeviceOTAController.OTAResult, message: String) =
        onUpdateResult(result, message)

    override fun onReturnRemoteConfigUpdateResult(result: BBDeviceOTAController.OTAResult, message: String) =
        onUpdateResult(result, message)

    private fun onUpdateResult(result: BBDeviceOTAController.OTAResult, message: String) {
        LOGGER.d("onUpdateResult($result)")
        if (result == BBDeviceOTAController.OTAResult.SUCCESS) {
            adapter.onInstallUpdate()
        } else {
            fail(result, message)
        }
    }

    /**
     * The message starts with the result's name, followed by a colon and the controller's own
     * message.
     */
    private fun fail(result: BBDeviceOTAController.OTAResult, message: String) =
        adapter.onFailure(TerminalException(TerminalErrorCode.READER_SOFTWARE_UPDATE_FAILED, "$result: $message"))

    private companion object {
        val LOGGER = Log.getLogger(BbposDeviceOtaControllerListener::class.java)
    }
}
