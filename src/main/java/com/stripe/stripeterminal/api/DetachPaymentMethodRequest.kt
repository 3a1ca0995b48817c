/*
 * Builds a POST to a payment method's detach path with an empty form body.
 */
package com.stripe.stripeterminal.api

import okhttp3.FormBody
import okhttp3.Headers
import java.util.Locale

/**
 * Detaches a payment method from its customer.
 */
class DetachPaymentMethodRequest internal constructor(
    methodId: String,
    override val headers: Headers
) : ApiRequest() {
    override val method = Method.POST
    /**
     * methodId is inserted as given, so pm_1 yields /v1/payment_methods/pm_1/detach.
     */
    override val path = PATH_FORMAT.format(Locale.US, methodId)
    override val body: FormBody = FormBody.Builder().build()

    companion object {
        private const val PATH_FORMAT = "/v1/payment_methods/%s/detach"
    }
}
