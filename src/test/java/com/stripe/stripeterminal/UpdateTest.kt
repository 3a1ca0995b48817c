package com.stripe.stripeterminal

import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController
import com.stripe.bbpos.bbdevice.ota.otaListener
import com.stripe.stripeterminal.callable.ReaderSoftwareUpdateListener
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.ReaderInputOptions
import com.stripe.stripeterminal.model.external.ReaderSoftwareUpdate
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val terminal = newTerminal()
    /**
     * Filled by the default install listener and read by the test thread, hence synchronized.
     */
    private val progress: MutableList<Float> = Collections.synchronizedList(mutableListOf())

    @After
    fun disconnect() {
        Outcome<Unit>().let { terminal.disconnectReader(it); it.get() }
    }

    /**
     * Blocks for the check; null means no update is available.
     */
    private fun check() = Outcome<ReaderSoftwareUpdate>().also { terminal.checkForUpdate(it) }.get()

    /**
     * Returns the outcome without waiting, so each test chooses whether to expect success or
     * failure.
     */
    private fun install(update: ReaderSoftwareUpdate, listener: ReaderSoftwareUpdateListener = object : ReaderSoftwareUpdateListener {
        override fun onReportReaderSoftwareUpdateProgress(progress: Float) { this@UpdateTest.progress.add(progress) }
    }) = Outcome<Unit>().also { terminal.installUpdate(update, listener, it) }

    @Test
    fun theSimulatedReaderOffersAnUpdateUntilItIsInstalled() {
        terminal.discoverAndConnect()
        val update = check()!!
        install(update).get()

        assertEquals(0f, progress.first())
        assertEquals(1f, progress.last())
        // Once the update is installed, the simulated reader offers none.
        assertNull(check())
    }

    @Test
    fun updatesCanceledBeforeTheyStartDoNotRun() {
        grantLocation()
        terminal.discoverAndConnect()
        val update = check()!!
        val checked = Outcome<ReaderSoftwareUpdate>()
        val installed = Outcome<Unit>()
        val cancels = listOf(Outcome<Unit>(), Outcome<Unit>())
        val collect = Outcome<PaymentIntent>()
        terminal.collectPaymentMethod(terminal.createIntent(100), object : Recorder() {
            override fun onRequestReaderInput(options: ReaderInputOptions) {
                // Queued behind the running collect and canceled before they start.
                terminal.checkForUpdate(checked).cancel(cancels[0])
                terminal.installUpdate(update, object : ReaderSoftwareUpdateListener {
                    override fun onReportReaderSoftwareUpdateProgress(progress: Float) {}
                }, installed).cancel(cancels[1])
            }
        }, collect)
        collect.get()

        // The same update is still offered, so the install never ran; each cancel got one answer
        // and neither queued outcome got any.
        assertEquals(update, check())
        assertEquals(listOf(1, 1), cancels.map { it.answers.get() })
        assertFalse(checked.future.isDone || installed.future.isDone)
    }

    @Test
    fun aBluetoothReaderIsUpdatedToTheOtaServersTargetVersions() {
        terminal.discoverAndConnect(simulated = false)
        val update = check()!!
        assertEquals(ReaderSoftwareUpdate("1.00.03.34", hasFirmwareUpdate = true, hasConfigUpdate = true), update)

        install(update).get()
        // Progress never decreases and runs from 0 to 1.
        assertEquals(progress.sorted(), progress)
        assertEquals(listOf(0f, 1f), listOf(progress.first(), progress.last()))
    }

    @Test
    fun anUpdateFailureEndsTheInstall() {
        terminal.discoverAndConnect(simulated = false)
        val failed = install(check()!!, object : ReaderSoftwareUpdateListener {
            // Injects a FAILED result at the first progress report, which ends the install as
            // READER_SOFTWARE_UPDATE_FAILED.
            override fun onReportReaderSoftwareUpdateProgress(progress: Float) =
                otaListener.onReturnRemoteFirmwareUpdateResult(BBDeviceOTAController.OTAResult.FAILED, "checksum mismatch")
        })
        assertCode(TerminalErrorCode.READER_SOFTWARE_UPDATE_FAILED, failed)
        // Let the stand-in finish the update the test failed early.
        Thread.sleep(300)
    }
}
