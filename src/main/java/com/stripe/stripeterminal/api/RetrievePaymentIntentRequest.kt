package com.stripe.stripeterminal.api

import okhttp3.Headers
import okhttp3.RequestBody
import java.net.URLEncoder
import java.util.Locale

/**
 * Looks an intent up by its client secret, whose part before "_secret_" is the intent's id.
 */
class RetrievePaymentIntentRequest internal constructor(
    clientSecret: String,
    override val headers: Headers
) : ApiRequest() {
    override val method = Method.GET
    override val body: RequestBody? = null
    /**
     * For example, "pi_1_secret_x" gives "/v1/payment_intents/pi_1?client_secret=pi_1_secret_x". A
     * secret without the separator uses the whole string as the id.
     */
    override val path = PATH_FORMAT.format(
        Locale.US,
        clientSecret.substringBefore(SECRET_SEPARATOR),
        URLEncoder.encode(clientSecret, "UTF-8")
    )

    companion object {
        private const val PATH_FORMAT = "/v1/payment_intents/%s?client_secret=%s"
        private const val SECRET_SEPARATOR = "_secret_"
    }
}
