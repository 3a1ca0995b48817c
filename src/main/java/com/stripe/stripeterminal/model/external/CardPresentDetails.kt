package com.stripe.stripeterminal.model.external

/**
 * The card read by a card-present payment method; the API reports it with the same fields as
 * [CardDetails].
 */
typealias CardPresentDetails = CardDetails
