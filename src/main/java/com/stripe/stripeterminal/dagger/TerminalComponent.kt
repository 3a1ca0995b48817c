/*
 * Root Dagger graph for the SDK: the six listed modules supply its bindings, and each property is
 * an entry point, with @Singleton bindings shared by every accessor of one component instance.
 */
package com.stripe.stripeterminal.dagger

import com.stripe.stripeterminal.LocationHandler
import com.stripe.stripeterminal.LocationServicesValidator
import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.log.EventFactory
import com.stripe.stripeterminal.log.LogFlusher
import com.stripe.stripeterminal.log.TraceFactory
import com.stripe.stripeterminal.model.internal.Clock
import dagger.Component
import javax.inject.Singleton

/**
 * This is the root component for the Stripe Terminal SDK.
 */
@Singleton
@Component(
    modules = [
        TerminalModule::class,
        ApiUrlModule::class,
        ApplicationInfoModule::class,
        BbposModule::class,
        EncoderModule::class,
        LocationServicesModule::class
    ]
)
/**
 * BbposModule takes a Context, so an instance of it must be passed in when this component is
 * built.
 */
internal interface TerminalComponent {
    val clock: Clock
    val eventFactory: EventFactory
    val locationHandler: LocationHandler
    val locationValidator: LocationServicesValidator
    val terminal: Terminal
    val traceFactory: TraceFactory
    val traceFlusher: LogFlusher
}
