package com.stripe.stripeterminal.model.external

/**
 * The connection status of the reader.
 */
enum class ConnectionStatus {
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED,
}
