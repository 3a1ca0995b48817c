package com.stripe.bbpos.bbdevice

/** The SDK's listener on the device stand-in, so a test can play the reader. */
val readerListener: BBDeviceController.BBDeviceControllerListener get() = BBDeviceController.instance.listener

/** Long enough for the stand-in to finish a card read that the test ended early. */
val cardReadMs: Long get() = BBDeviceController.CARD_PRESENT_DELAY_MS * 2
