package com.stripe.stripeterminal.model.external

/**
 * A message the reader asks the app to show to the customer.
 */
enum class ReaderDisplayMessage {
    INSERT_CARD,
    INSERT_OR_SWIPE_CARD,
    MULTIPLE_CONTACTLESS_CARDS_DETECTED,
    REMOVE_CARD,
    RETRY_CARD,
    SWIPE_CARD,
    TRY_ANOTHER_CARD,
    TRY_ANOTHER_READ_METHOD,
}
