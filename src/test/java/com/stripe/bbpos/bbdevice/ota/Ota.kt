package com.stripe.bbpos.bbdevice.ota

/** The SDK's listener on the OTA stand-in, so a test can play the update server. */
val otaListener: BBDeviceOTAController.BBDeviceOTAControllerListener get() = BBDeviceOTAController.instance.listener
