package com.stripe.stripeterminal.callable

import com.stripe.stripeterminal.model.external.PaymentMethod

/**
 * The standard interface for being notified whether a [PaymentMethod]
 * retrieval has succeeded.
 *
 */
interface PaymentMethodCallback : ErrorCallback {
    /**
     * This method is called if the [PaymentMethod] is successfully
     * retrieved.
     *
     * @param paymentMethod the retrieved [PaymentMethod]
     */
    fun onSuccess(paymentMethod: PaymentMethod)
}
