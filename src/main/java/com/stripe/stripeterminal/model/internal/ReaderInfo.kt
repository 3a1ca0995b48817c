/*
 * Pulls reader status out of a raw string table. Battery percentage becomes a fraction and the key
 * ID becomes a prefix of the EMV KSN.
 */
package com.stripe.stripeterminal.model.internal

import java.util.Hashtable
import kotlin.math.min

internal class ReaderInfo(data: Hashtable<String, String>) {
  val firmwareVersion: String? = data[FIRMWARE_VERSION]
  val configVersion: String? = data[CONFIG_VERSION]
  val hardwareVersion: String? = data[HARDWARE_VERSION]

  /**
   * A non-numeric value makes toInt throw.
   */
  private val batteryPercentage = data[BATTERY_PERCENTAGE]?.toInt()
  /**
   * For example, 85 becomes 0.85f.
   */
  val batteryLevel: Float? = batteryPercentage?.let { it / 100f }

  private val emvKsn = data[EMV_KSN]
  /**
   * Keeps the first five characters, or the whole KSN when it is shorter. A three-character KSN is
   * returned unchanged.
   */
  val keyId = emvKsn?.substring(0, min(5, emvKsn.length))

  companion object {
    private const val BATTERY_PERCENTAGE = "batteryPercentage"
    private const val CONFIG_VERSION = "terminalSettingVersion"
    private const val EMV_KSN = "emvKsn"
    private const val FIRMWARE_VERSION = "firmwareVersion"
    private const val HARDWARE_VERSION = "hardwareVersion"
  }
}
