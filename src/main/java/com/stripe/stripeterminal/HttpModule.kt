package com.stripe.stripeterminal

import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

/**
 * Provides the one HTTP client that the API client and the RPC service share.
 */
@Module
internal class HttpModule {
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    companion object {
        // Applies to both connecting and reading. A stalled read fails after 30 seconds instead of
        // hanging.
        private const val TIMEOUT_SECONDS = 30L
    }
}
