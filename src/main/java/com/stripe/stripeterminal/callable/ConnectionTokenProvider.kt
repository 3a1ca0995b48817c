package com.stripe.stripeterminal.callable

/**
 * Supplies connection tokens to the Stripe Terminal SDK.
 *
 */
interface ConnectionTokenProvider {
    /**
     * Attempts to fetch a connection token and return
     * it (or a [com.stripe.stripeterminal.model.external.ConnectionTokenException] if
     * the connection token couldn't be fetched) to the
     * [ConnectionTokenCallback].
     *
     * @param callback the callback to notify the caller of the operation
     *        result to
     */
    fun fetchConnectionToken(callback: ConnectionTokenCallback)
}
