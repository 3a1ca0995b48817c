package com.stripe.stripeterminal.log

import com.google.gson.annotations.SerializedName
import com.stripe.stripeterminal.model.internal.Clock

/**
 * One SDK operation as it is reported: its request, how it ended, when it started and how long
 * it took, the log points written while it ran (with their offsets from the start) and tags.
 */
internal class Trace(
    @SerializedName("trace_id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("request") private val request: String?,
    @Transient private val clock: Clock
) {
    /**
     * This is taken when the trace is created. Every log point offset and the total time are
     * measured from it.
     */
    @SerializedName("start_time_ms")
    private val startTimeMs: Long = clock.currentTimeMillis()

    @SerializedName("total_time_ms")
    private var totalTimeMs: Long? = null

    @SerializedName("response")
    private var response: String? = null

    @SerializedName("error")
    private var error: String? = null

    @SerializedName("log_points")
    private val logPoints = mutableListOf<LogPoint>()

    @SerializedName("tags")
    private val tags = mutableMapOf<String, String?>()

    /**
     * The methods are synchronized because log points and tags can arrive from any thread while
     * the operation runs.
     */
    @Synchronized
    fun log(message: String?, exception: String?, level: LogLevel) {
        logPoints.add(LogPoint(message, exception, level, clock.currentTimeMillis() - startTimeMs))
    }

    @Synchronized
    fun tag(key: String, value: String?) {
        tags[key] = value
    }

    @Synchronized
    fun end(sdkResponse: SdkResponse) {
        totalTimeMs = clock.currentTimeMillis() - startTimeMs
        response = sdkResponse.result
        error = sdkResponse.error?.let { "${it.errorCode}: ${Log.escape(it.errorMessage)}" }
    }
}
