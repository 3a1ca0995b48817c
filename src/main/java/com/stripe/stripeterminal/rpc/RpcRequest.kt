/*
 * Builds an OkHttp POST for a JSON RPC call. toRequest chooses the URL and posts a Gson-serialized
 * payload as UTF-8 JSON. Inside that payload, the content from the subclass is first serialized to
 * JSON and then passed through the given Base64Encoder. It travels with the service, method,
 * version and device info and the optional session token. Subclasses supply only their endpoint
 * constants and buildContent.
 */
package com.stripe.stripeterminal.rpc

import com.google.gson.annotations.SerializedName
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import com.stripe.stripeterminal.GsonProvider
import com.stripe.stripeterminal.dagger.ApiUrlModule.Companion.SERVER_URL_PROPERTY
import com.stripe.stripeterminal.model.internal.ApplicationInformation
import com.stripe.stripeterminal.model.internal.Base64Encoder
import com.stripe.stripeterminal.model.internal.DeviceInfo
import com.stripe.stripeterminal.model.internal.VersionInfo

internal abstract class RpcRequest(
    private val baseUrl: String,
    private val service: String,
    private val method: String,
    private val sessionToken: String?,
    val appInfo: ApplicationInformation,
    private val currentTimeMs: Long
) {
    /**
     * Declared inner so that content classes can read appInfo from the request that built them.
     */
    abstract inner class RpcContent

    fun toRequest(encoder: Base64Encoder): Request {
        return Request.Builder()
            .url("${System.getProperty(SERVER_URL_PROPERTY)?.let { "$it/protojsonservice" } ?: baseUrl}/$service")
            .post(
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    GsonProvider.instance.toJson(buildPayload(encoder))
                )
            )
            .build()
    }

    private fun buildDeviceInfo(): DeviceInfo {
        return DeviceInfo.posInfo(appInfo)
    }

    private fun buildPayload(encoder: Base64Encoder): RpcPayload {
        // The id is currentTimeMs as decimal text, e.g. 1500 becomes "1500". The content is
        // encoded twice, first as JSON and then by the encoder, so the server receives it as a
        // string inside the outer JSON.
        return RpcPayload(
            id = currentTimeMs.toString(),
            service = service,
            method = method,
            requestType = "STANDARD",
            content = encoder.encode(GsonProvider.instance.toJson(buildContent())),
            versionInfo = buildVersionInfo(),
            deviceInfo = buildDeviceInfo(),
            sessionToken = sessionToken
        )
    }

    private fun buildVersionInfo(): VersionInfo {
        return VersionInfo(appInfo)
    }

    internal abstract fun buildContent(): RpcContent

    /** A generic Rpc request payload.  */
    private data class RpcPayload(
        private val id: String,
        private val service: String,
        private val method: String,
        @SerializedName("request_type") private val requestType: String,
        private val content: String,
        @SerializedName("version_info") private val versionInfo: VersionInfo,
        @SerializedName("device_info") private val deviceInfo: DeviceInfo,
        @SerializedName("session_token") private val sessionToken: String?
    )
}
