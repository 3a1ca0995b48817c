/*
 * Builds the Gson-serialized description of either the point-of-sale host or a connected card
 * reader. The constructor is private, so posInfo and readerInfo are the only entry points: posInfo
 * copies fields from ApplicationInformation, and readerInfo copies them from a Reader. The nested
 * private types shape the nested JSON. Each HardwareModel factory sets exactly one of pos_info,
 * bbpos_hardware or simulated_hardware and leaves the others null, and Gson skips null fields by
 * default.
 */
package com.stripe.stripeterminal.model.internal

import com.google.gson.annotations.SerializedName
import com.stripe.stripeterminal.model.external.Reader

class DeviceInfo private constructor(
  @SerializedName("device_class") private val deviceClass: DeviceClass,
  @SerializedName("app_model") private val appModel: AppModel?,
  @SerializedName("host_hw_version") private val hostHwVersion: String?,
  @SerializedName("host_os_version") private val hostOsVersion: String,
  @SerializedName("device_uuid") private val deviceUuid: String?,
  @SerializedName("hardware_model") private val hardwareModel: HardwareModel
) {
  private enum class DeviceClass {
    POS, READER
  }

  private data class AppModel(
    @SerializedName("app_id") private val appId: String?,
    @SerializedName("app_version") private val appVersion: String?
  )

  private data class PosInfo(
    private val description: String?
  )

  private class HardwareModel(
    @SerializedName("pos_info") private val posInfo: PosInfo?,
    @SerializedName("bbpos_hardware") private val bbposHardware: String?,
    simulatedReaderType: String?
  ) {
    /**
     * Null unless a simulated reader type is passed, so only fromSimulatedReader produces this
     * object.
     */
    @SerializedName("simulated_hardware")
    private val simulatedHardware = simulatedReaderType?.let { SimulatedHardware(it) }

    companion object {
      private const val CHIPPER2X = "CHIPPER2X"

      fun fromPos(description: String?) = HardwareModel(PosInfo(description), null, null)

      /**
       * A physical reader reports the hardware string directly under bbpos_hardware.
       */
      fun fromReader() = HardwareModel(null, CHIPPER2X, null)

      /**
       * A simulated reader reports the same string, but nested under simulated_hardware instead.
       */
      fun fromSimulatedReader() = HardwareModel(null, null, CHIPPER2X)
    }
  }

  private class SimulatedHardware(
    @SerializedName("bbpos_hardware") private val bbposHardware: String
  )

  companion object {
    /**
     * The device name becomes the POS description, and the device model fills host_hw_version.
     */
    internal fun posInfo(appInfo: ApplicationInformation): DeviceInfo {
      return DeviceInfo(
        deviceClass = DeviceClass.POS,
        appModel = AppModel(appInfo.appId, appInfo.appVersion),
        hostHwVersion = appInfo.deviceModel,
        hostOsVersion = appInfo.deviceOsVersion,
        deviceUuid = appInfo.deviceUuid,
        hardwareModel = HardwareModel.fromPos(appInfo.deviceName)
      )
    }

    /**
     * Returns null for a null reader, so callers can pass an optional reader straight through.
     */
    internal fun readerInfo(reader: Reader?): DeviceInfo? {
      if (reader == null) {
        return null
      }
      return DeviceInfo(
        deviceClass = DeviceClass.READER,
        appModel = null,
        hostHwVersion = reader.hardwareVersion,
        hostOsVersion = reader.softwareVersion,
        deviceUuid = reader.serialNumber,
        hardwareModel = if (reader.isSimulated)
          HardwareModel.fromSimulatedReader() else HardwareModel.fromReader()
      )
    }
  }
}
