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
        return STRIPE_API_URL
    }

    companion object {
        private const val STRIPE_API_URL = "https://api.stripe.com"
    }
}
