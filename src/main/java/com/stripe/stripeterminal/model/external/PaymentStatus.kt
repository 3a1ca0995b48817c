package com.stripe.stripeterminal.model.external

/**
 * The status of a reader.
 */
enum class PaymentStatus {

    /**
     * Status indicating that there is no Reader connected.
     */
    NOT_READY,

    /**
     * Status indicating that there is a Reader connected; no payment collection is active on it.
     */
    READY,

    /**
     * Status indicating that the reader is waiting for a card to be provided.
     */
    WAITING_FOR_INPUT,

    /**
     * Status indicating that the reader is processing a payment after the card was presented.
     */
    PROCESSING,
}
