/*
 * Turns a list of events into an RPC request. RpcRequest.toRequest calls buildContent, which wraps
 * each Event in a ProxyEvent, and Gson then writes the list under "proxy_events". Each ProxyEvent
 * carries the device UUID and a fixed origin role. The content classes are inner, so they read
 * appInfo from the request that creates them.
 */
package com.stripe.stripeterminal.rpc

import com.google.common.annotations.VisibleForTesting
import com.google.common.collect.Lists
import com.google.gson.annotations.SerializedName
import com.stripe.stripeterminal.log.Event
import com.stripe.stripeterminal.model.internal.ApplicationInformation

/**
 * Represents a request to report events.
 */
internal class ReportEventRequest(
    appInfo: ApplicationInformation,
    currentTimeMs: Long,
    sessionToken: String?,
    @get:VisibleForTesting val events: List<Event>
) : RpcRequest(BASE_URL, SERVICE, METHOD, sessionToken, appInfo, currentTimeMs) {

    /**
     * Called by the base class for each payload it builds, so every call makes new content from
     * events.
     */
    override fun buildContent(): RpcContent {
        return RpcEventContent(events)
    }

    companion object {
        private const val BASE_URL = "https://gator.stripe.com:443/protojsonservice"
        private const val SERVICE = "GatorService"
        private const val METHOD = "reportEvent"
    }

    inner class RpcEventContent(events: List<Event>) : RpcContent() {
        @SerializedName("proxy_events")
        var proxyEvents: Array<ProxyEvent>

        init {
            // Keeps the order of events; an empty list gives an empty array.
            proxyEvents = Lists.newArrayList<ProxyEvent>().apply {
                for (e in events) {
                    add(ProxyEvent(e))
                }
            }.toTypedArray()
        }
    }

    inner class ProxyEvent(
        var event: Event
    ) {
        @SerializedName("origin_id")
        val originId: String = appInfo.deviceUuid

        @SerializedName("origin_role")
        val originRole: String = "terminal-android"
    }
}
