package com.stripe.stripeterminal.log

import com.stripe.stripeterminal.model.internal.Clock
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class EventFactory @Inject constructor(
    private val clock: Clock
) {
    /**
     * Create an [Event] with the current time.
     *
     * @param event the event being logged
     * @param scope the scope of the event
     * @param domain the domain of the event
     */
    fun create(event: String, scope: String, domain: String): Event {
        // The start time comes from the injected Clock, so tests can control it by supplying their
        // own Clock.
        return Event.create(event, scope, domain, clock.currentTimeMillis())
    }
}
