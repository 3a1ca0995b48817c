package com.stripe.stripeterminal.log

import com.google.gson.annotations.SerializedName

/**
 * This class represents a log point within an [Event].
 */
internal class LogPoint(
    @field:Transient
    val message: String?,

    @field:Transient
    val exception: String?,

    @field:Transient
    val logLevel: LogLevel,

    @field:SerializedName("time_offset_ms")
    val offsetMs: Long
) {
    /**
     * The transient fields above are left out of serialization and emitted only through this
     * nested object; the log level is sent as its ordinal, from 0 for DEBUG.
     */
    @SerializedName("log_point")
    private val data: LogPointData = LogPointData(message, exception, logLevel.ordinal)

    private inner class LogPointData(
        private val message: String?,
        exception: String?,
        @field:SerializedName("log_level")
        private val logLevel: Int
    ) {
        // The exception text is escaped before it is serialized.
        private val exception = Log.escape(exception)
    }
}
