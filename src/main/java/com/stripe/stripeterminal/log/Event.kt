package com.stripe.stripeterminal.log

import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.storage.EventEntity

/**
 * This class represents a single event.
 */
internal class Event private constructor(
    private val event: String,

    private val scope: String,

    private val domain: String,

    private val startTimeMs: Long
) {
    private var duration: Long = 0

    private var outcome: String? = null

    private var result: EventResult? = null

    enum class EventResult {
        OK,

        ERROR
    }

    /**
     * Called when an event has completed. If an exception is passed
     * to the method, this event is considered to have failed.
     *
     * @param endTimeMs the end time for this event
     * @param exception the exception related to this event if an error occurred
     */
    fun end(endTimeMs: Long, exception: TerminalException?) {
        // A null exception means success; any exception marks the event as an error.
        this.result = if (exception == null) EventResult.OK else EventResult.ERROR
        // Duration is in the same units as the inputs, for example a start of 1000 and an end of
        // 1250 gives 250.
        this.duration = endTimeMs - startTimeMs
        // The outcome names the failure by its error code, for example "error_code_" followed by
        // the exception's errorCode.
        this.outcome = if (exception == null) SUCCESS else "error_code_${exception.errorCode}"
    }

    /**
     * The identifying fields and start time are stored with the duration, outcome and result that
     * end() set.
     */
    fun toEntity(): EventEntity {
        return EventEntity(
            event,
            scope,
            domain,
            startTimeMs,
            duration,
            outcome,
            result
        )
    }

    companion object {
        private const val SUCCESS = "success"

        /**
         * Creates an event that starts at [startTimeMs].
         */
        internal fun create(event: String, scope: String, domain: String, startTimeMs: Long): Event =
            Event(event = event, scope = scope, domain = domain, startTimeMs = startTimeMs)
    }
}
