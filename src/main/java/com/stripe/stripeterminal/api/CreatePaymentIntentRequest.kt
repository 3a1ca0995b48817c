/*
 * Builds a form-encoded POST from PaymentIntentParameters, adding each optional field only when it
 * is set.
 */
package com.stripe.stripeterminal.api

import okhttp3.FormBody
import okhttp3.Headers
import com.stripe.stripeterminal.model.external.PaymentIntentParameters

/**
 * Creates a card-present PaymentIntent that is captured later; parameters left unset are not sent.
 */
class CreatePaymentIntentRequest internal constructor(
    params: PaymentIntentParameters,
    override val headers: Headers
) : ApiRequest() {
    override val method = Method.POST
    override val path = PATH
    override val body: FormBody = FormBody.Builder().apply {
        params.amount?.let { add("amount", it.toString()) }
        params.currency?.let { add("currency", it) }
        params.description?.let { add("description", it) }
        // Each metadata entry becomes its own bracketed field; for example, key order with value
        // 42 is sent as metadata[order]=42.
        params.metadata.forEach { (key, value) -> add("metadata[$key]", value) }
        // These two fields are sent on every request, whatever the parameters hold.
        add("payment_method_types[]", "card_present")
        add("capture_method", "manual")
    }.build()

    companion object {
        private const val PATH = "/v1/payment_intents"
    }
}
