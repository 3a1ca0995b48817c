/*
 * Turns the app's callback-based ConnectionTokenProvider into a blocking call and keeps the first
 * token it gets until clearCachedCredentials runs; Terminal.clearCachedCredentials calls it. Any
 * provider failure, including one the app reports itself, surfaces as a TerminalException.
 */
package com.stripe.stripeterminal

import com.stripe.stripeterminal.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.model.external.ConnectionTokenException
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Asks the app's [ConnectionTokenProvider] for a connection token and keeps it until the cached
 * credentials are cleared.
 */
@Singleton
internal class ConnectionTokenManager @Inject constructor(
    private val provider: ConnectionTokenProvider
) {
    @Volatile
    private var token: String? = null

    /**
     * Blocks until the provider calls back; a failure becomes a TerminalException.
     */
    @Throws(TerminalException::class)
    fun getToken(): String {
        // A cached token skips the provider entirely.
        token?.let { return it }
        val result = CompletableFuture<String>()
        provider.fetchConnectionToken(object : ConnectionTokenCallback {
            override fun onSuccess(token: String) {
                result.complete(token)
            }

            override fun onFailure(e: ConnectionTokenException) {
                result.completeExceptionally(e)
            }
        })
        return try {
            // Only a successful fetch is cached, so after a failure the next call asks the
            // provider again.
            result.get().also { token = it }
        } catch (e: ExecutionException) {
            // Only the cause's message is carried over, inside the new exception's text.
            throw TerminalException(
                TerminalErrorCode.CONNECTION_TOKEN_PROVIDER_ERROR,
                "Failed to fetch a connection token: ${e.cause?.message}"
            )
        }
    }

    fun clearCachedCredentials() {
        token = null
    }
}
