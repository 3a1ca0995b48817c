package com.stripe.stripeterminal.model.external

/**
 * The ways the reader currently accepts a card, in the order swipe, insert, tap.
 */
data class ReaderInputOptions(val options: List<ReaderInputOption>) {
    enum class ReaderInputOption {
        SWIPE,
        INSERT,
        TAP,
    }
}
