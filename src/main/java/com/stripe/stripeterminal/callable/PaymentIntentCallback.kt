package com.stripe.stripeterminal.callable

import com.stripe.stripeterminal.model.external.PaymentIntent

/**
 * The standard interface for being notified whether a [PaymentIntent]
 * retrieval has succeeded.
 *
 */
interface PaymentIntentCallback : ErrorCallback {
    /**
     * Called when the attempted operation succeeds and provides
     * the [PaymentIntent] which was retrieved.
     *
     * @param paymentIntent the retrieved [PaymentIntent]
     */
    fun onSuccess(paymentIntent: PaymentIntent)
}
