package com.stripe.stripeterminal.model.external

/**
 * A software update available for the connected reader.
 *
 * @property version the firmware version the update installs
 * @property hasFirmwareUpdate whether the reader's firmware changes
 * @property hasConfigUpdate whether the reader's configuration changes
 */
data class ReaderSoftwareUpdate internal constructor(
    val version: String,
    val hasFirmwareUpdate: Boolean,
    val hasConfigUpdate: Boolean
)
