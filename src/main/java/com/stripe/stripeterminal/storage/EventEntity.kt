package com.stripe.stripeterminal.storage

import com.stripe.stripeterminal.log.Event

/**
 * The stored form of a log Event: what happened, where, when it started, how long it took and how
 * it ended.
 */
internal class EventEntity(
    val event: String,
    val scope: String,
    val domain: String,
    val startTimeMs: Long,
    val duration: Long,
    val outcome: String?,
    val result: Event.EventResult?
)
