/*
 * Holds config, firmware and key profile version strings read from a raw table. The private
 * constructor makes parseFromRawData the only way to build it.
 */
package com.stripe.stripeterminal.model.internal

import java.util.Hashtable

internal class ReaderTargetVersion private constructor(
  val configVersion: String?,
  val firmwareVersion: String?,
  val keyProfileName: String?
) {

  companion object {
    private const val CONFIG_VERSION = "terminalSettingVersion"
    private const val FIRMWARE_VERSION = "firmwareVersion"
    private const val KEY_PROFILE_NAME = "keyProfileName"

    /**
     * A missing key leaves its field null instead of failing.
     */
    fun parseFromRawData(data: Hashtable<String, String>): ReaderTargetVersion {
      return ReaderTargetVersion(
          configVersion = data[CONFIG_VERSION],
          firmwareVersion = data[FIRMWARE_VERSION],
          keyProfileName = data[KEY_PROFILE_NAME]
      )
    }
  }
}
