package com.stripe.stripeterminal.dagger

import dagger.Module
import dagger.Provides

/**
 * This component provides the URL for the Stripe API.
 */
@Module
internal class ApiUrlModule {
    @Provides
    fun provideApiUrl(): String {
        // Every injected String without a qualifier resolves to this base URL.
        return System.getProperty(SERVER_URL_PROPERTY) ?: STRIPE_API_URL
    }

    companion object {
        private const val STRIPE_API_URL = "https://api.stripe.com"

        /**
         * A JVM system property that, when set, points the API and the telemetry endpoint at
         * another server, e.g. the local stand-in: "http://127.0.0.1:12111".
         */
        internal const val SERVER_URL_PROPERTY = "terminal.serverUrl"
    }
}
