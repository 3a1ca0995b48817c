package com.stripe.stripeterminal.model.external

/**
 * The error an app's ConnectionTokenProvider reports when it could not fetch a connection token.
 */
class ConnectionTokenException @JvmOverloads constructor(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
