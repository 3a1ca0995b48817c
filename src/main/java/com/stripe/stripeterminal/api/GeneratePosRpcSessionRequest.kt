package com.stripe.stripeterminal.api

import okhttp3.FormBody
import okhttp3.Headers
import com.stripe.stripeterminal.model.internal.ApplicationInformation

/**
 * Opens an RPC session for this device, authorized by a connection token.
 */
class GeneratePosRpcSessionRequest internal constructor(
    appInfo: ApplicationInformation,
    override val headers: Headers
) : ApiRequest() {
    override val method = Method.POST
    override val path = PATH
    /**
     * An empty field is left out rather than sent blank. If all three fields are empty, the body
     * has no fields at all.
     */
    override val body: FormBody = FormBody.Builder().apply {
        // Empty app info fields are left out, as in the activate request.
        if (appInfo.deviceUuid.isNotEmpty()) {
            add("pos_device_info[device_uuid]", appInfo.deviceUuid)
        }
        if (appInfo.clientType.isNotEmpty()) {
            add("pos_version_info[client_type]", appInfo.clientType)
        }
        if (appInfo.clientVersion.isNotEmpty()) {
            add("pos_version_info[client_version]", appInfo.clientVersion)
        }
    }.build()

    companion object {
        private const val PATH = "/v1/terminal/connection_tokens/generate_pos_rpc_session"
    }
}
