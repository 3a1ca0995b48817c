/*
 * Builds a POST to /v1/payment_intents/{id}/cancel (for example, id pi_1 gives
 * /v1/payment_intents/pi_1/cancel) that asks the response to expand the source field.
 */
package com.stripe.stripeterminal.api

import okhttp3.FormBody
import okhttp3.Headers
import java.util.Locale

class CancelPaymentIntentRequest internal constructor(
    intentId: String,
    override val headers: Headers
) : ApiRequest() {
    override val method = Method.POST
    override val path = PATH_FORMAT.format(Locale.US, intentId)
    override val body = FormBody.Builder()
        .add("expand[]", "source")
        .build()

    companion object {
        private const val PATH_FORMAT = "/v1/payment_intents/%s/cancel"
    }
}
