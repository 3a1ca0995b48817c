package com.stripe.stripeterminal.storage

/**
 * The stored form of a log Event: what happened, where, and when it started.
 */
internal class EventEntity(
    val event: String,
    val scope: String,
    val domain: String,
    val startTimeMs: Long
)
