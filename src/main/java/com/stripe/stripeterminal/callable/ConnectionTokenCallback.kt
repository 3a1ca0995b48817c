package com.stripe.stripeterminal.callable

import com.stripe.stripeterminal.model.external.ConnectionTokenException

/**
 * The interface for being notified whether a connection token was
 * successfully retrieved or a [ConnectionTokenException] occurred.
 *
 */
interface ConnectionTokenCallback {
    /**
     * [onSuccess] will call
     * back with the String value of the connection token once it
     * has been retrieved successfully, while [onFailure]
     * will handle the [ConnectionTokenException] that occurred while
     * retrieving the connection token.
     *
     */
    fun onSuccess(token: String)

    /**
     * A callback to notify the user code that the attempt to fetch
     * a connection token failed.
     *
     * @param e a [ConnectionTokenException] containing details about the failure
     */
    fun onFailure(e: ConnectionTokenException)
}
