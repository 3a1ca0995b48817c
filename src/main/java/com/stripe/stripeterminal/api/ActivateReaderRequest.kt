/*
 * Builds the form-encoded POST that activates a reader at the connection-token activate endpoint.
 * The body merges fields about the reader with fields about the host app and device. It is built
 * once from the constructor arguments. Optional host fields are sent only when their strings are
 * non-empty, and optional reader fields only when non-null.
 */
package com.stripe.stripeterminal.api

import okhttp3.FormBody
import okhttp3.Headers
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.internal.ApplicationInformation

internal class ActivateReaderRequest(
    val reader: Reader,
    appInfo: ApplicationInformation,
    override val headers: Headers,
) : ApiRequest() {

    /**
     * Evaluated once during construction, so every later read returns this same FormBody.
     */
    override val body: FormBody = buildBody(reader, appInfo)
    override val method: Method = Method.POST
    override val path: String = PATH

    companion object {
        private const val CHIPPER2X = "CHIPPER2X"
        private const val FIRMWARE_CONFIG_KEY = "firmware-config-key"
        private const val PATH = "/v1/terminal/connection_tokens/activate"
        private const val POS = "POS"
        private const val READER = "READER"
        private const val SIMULATED = "simulated"
    }

    private fun buildBody(reader: Reader, appInfo: ApplicationInformation): FormBody =
        FormBody.Builder().apply {
            // The serial number is sent twice, here and as reader[device_uuid] further down; both
            // keys are omitted together when it is null.
            reader.serialNumber?.let {
                add("device_serial_number", it)
            }
            add("device_type", reader.deviceType.deviceName)

            // Each pos_device_info and pos_version_info value is skipped when empty, so the server
            // never sees a blank value for these keys.
            if (appInfo.appId.isNotEmpty()) {
                add("pos_device_info[app_model][app_id]", appInfo.appId)
            }
            if (appInfo.appVersion.isNotEmpty()) {
                add("pos_device_info[app_model][app_version]", appInfo.appVersion)
            }
            // The host is always declared with the fixed POS device class, whatever appInfo
            // contains.
            add("pos_device_info[device_class]", POS)
            if (appInfo.deviceUuid.isNotEmpty()) {
                add("pos_device_info[device_uuid]", appInfo.deviceUuid)
            }
            if (appInfo.deviceName.isNotEmpty()) {
                add("pos_device_info[hardware_model][pos_info][description]", appInfo.deviceName)
            }
            if (appInfo.deviceModel.isNotEmpty()) {
                add("pos_device_info[host_hw_version]", appInfo.deviceModel)
            }
            if (appInfo.deviceOsVersion.isNotEmpty()) {
                add("pos_device_info[host_os_version]", appInfo.deviceOsVersion)
            }

            if (appInfo.clientType.isNotEmpty()) {
                add("pos_version_info[client_type]", appInfo.clientType)
            }
            if (appInfo.clientVersion.isNotEmpty()) {
                add("pos_version_info[client_version]", appInfo.clientVersion)
            }

            // The reader's app model pairs a fixed key with the reader's own software version,
            // which is sent unconditionally.
            add("reader[app_model][app_id]", FIRMWARE_CONFIG_KEY)
            add("reader[app_model][app_version]", reader.softwareVersion)
            add("reader[device_class]", READER)
            reader.serialNumber?.let {
                add("reader[device_uuid]", it)
            }
            // Simulated readers nest the hardware under simulated_hardware and report a fixed host
            // version; physical readers send their real hardwareVersion, or no host version when
            // it is null.
            if (reader.isSimulated) {
                add("reader[hardware_model][simulated_hardware][bbpos_hardware]", CHIPPER2X)
                add("reader[host_hw_version]", SIMULATED)
            } else {
                add("reader[hardware_model][bbpos_hardware]", CHIPPER2X)
                reader.hardwareVersion?.let {
                    add("reader[host_hw_version]", it)
                }
            }
            add("reader[pos_device_id]", "")
            // The key id is reported only when the reader has one.
            reader.keyId?.let {
                add("reported_reader_config[key_id]", it)
            }
        }.build()
}
