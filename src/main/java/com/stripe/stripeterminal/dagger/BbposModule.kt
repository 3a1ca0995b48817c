/*
 * Builds the BBPOS controllers as singletons from the application context. The raw
 * BBDeviceController is created with the controller listener and wrapped in
 * BbposDeviceControllerImpl, and that wrapper is stored on the same listener before it is
 * returned. The OTA controller gets its server URL and is attached to the same raw controller, so
 * Dagger must create the raw controller before either of the other two.
 */
package com.stripe.stripeterminal.dagger

import android.content.Context
import com.stripe.bbpos.bbdevice.BBDeviceController
import com.stripe.bbpos.bbdevice.ota.BBDeviceControllerNotSupportOTAException
import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController
import com.stripe.stripeterminal.bbpos.BbposDeviceController
import com.stripe.stripeterminal.bbpos.BbposDeviceControllerImpl
import com.stripe.stripeterminal.bbpos.BbposDeviceControllerListener
import com.stripe.stripeterminal.bbpos.BbposDeviceOtaControllerListener
import com.stripe.stripeterminal.log.Log
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * This module provides instances of BBPOS classes that are required for reader connection
 * and P2PE encryption.
 */
@Module
internal class BbposModule(context: Context) {
    /**
     * Keeping the application context means the singletons never hold on to a shorter-lived
     * context that was passed in.
     */
    private val appContext: Context = context.applicationContext

    @Provides
    @Singleton
    fun provideBBDeviceController(
        listener: BbposDeviceControllerListener
    ): BBDeviceController =
        BBDeviceController.getInstance(appContext, listener)

    @Provides
    @Singleton
    fun provideBbposDeviceController(
        controller: BBDeviceController,
        listener: BbposDeviceControllerListener
    ): BbposDeviceController {
        // Storing the wrapper on the listener first lets the listener's callbacks reach the same
        // instance that Dagger hands out.
        listener.controller = BbposDeviceControllerImpl(controller)
        return listener.controller
    }

    @Provides
    @Singleton
    fun provideBBDeviceOTAController(
        controller: BBDeviceController,
        listener: BbposDeviceOtaControllerListener
    ): BBDeviceOTAController =
        BBDeviceOTAController.getInstance(appContext, listener).apply {

            setOTAServerURL(TMS_URL)

            try {
                setBBDeviceController(controller)
            } catch (e: BBDeviceControllerNotSupportOTAException) {
                // The failure is only logged, so the OTA controller is still provided, just
                // without a device controller attached.
                LOGGER.e(e)
            }
        }

    internal companion object {
        private val LOGGER: Log = Log.getLogger(BbposModule::class.java)

        private const val TMS_URL = "https://tms.bbpos.com:63357/HSMKeyWebService.svc/"
    }
}
