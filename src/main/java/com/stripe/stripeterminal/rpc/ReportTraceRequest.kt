package com.stripe.stripeterminal.rpc

import com.google.common.annotations.VisibleForTesting
import com.google.common.collect.Lists
import com.google.gson.annotations.SerializedName
import com.stripe.stripeterminal.log.Trace
import com.stripe.stripeterminal.model.internal.ApplicationInformation

/**
 * Represents a request to report traces.
 */
internal class ReportTraceRequest(
    appInfo: ApplicationInformation,
    currentTimeMs: Long,
    sessionToken: String?,
    @get:VisibleForTesting val traces: List<Trace>
) : RpcRequest(BASE_URL, SERVICE, METHOD, sessionToken, appInfo, currentTimeMs) {

    /**
     * Called by the base class for each payload it builds, so every call makes new content from
     * traces.
     */
    override fun buildContent(): RpcContent {
        return RpcTraceContent(traces)
    }

    companion object {
        private const val BASE_URL = "https://gator.stripe.com:443/protojsonservice"
        private const val SERVICE = "GatorService"
        private const val METHOD = "reportTrace"
    }

    inner class RpcTraceContent(traces: List<Trace>) : RpcContent() {
        @SerializedName("proxy_traces")
        var proxyTraces: Array<ProxyTrace>

        init {
            // Keeps the order of traces; an empty list gives an empty array.
            proxyTraces = Lists.newArrayList<ProxyTrace>().apply {
                for (t in traces) {
                    add(ProxyTrace(t))
                }
            }.toTypedArray()
        }
    }

    inner class ProxyTrace(
        var trace: Trace
    ) {
        @SerializedName("origin_id")
        var originId: String? = appInfo.deviceUuid

        @SerializedName("origin_role")
        val originRole: String = "terminal-android"
    }
}
