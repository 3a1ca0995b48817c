package com.stripe.stripeterminal.model.external

/**
 * An event from one of the reader's sensors.
 */
enum class ReaderEvent {
    CARD_INSERTED,
    CARD_REMOVED,
}
