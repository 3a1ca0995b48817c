package com.stripe.stripeterminal.model.external

import com.google.gson.annotations.SerializedName
import com.stripe.stripeterminal.model.internal.PaymentMethodData

/**
 * A PaymentIntent as the API returns it.
 *
 * @property amount the amount in the currency's smallest unit
 * @property clientSecret the secret that retrievePaymentIntent looks the intent up by
 * @property paymentMethodData the card data collectPaymentMethod read; never sent or parsed as JSON
 */
class PaymentIntent internal constructor(
    val id: String,
    val amount: Long = 0L,
    val currency: String? = null,
    @SerializedName("client_secret")
    val clientSecret: String? = null,
    val status: PaymentIntentStatus? = null,
    val created: Long = 0L,
    val description: String? = null,
    val metadata: Map<String, String>? = null
) {
    /**
     * Only SDK code can set this. Apps read it once collectPaymentMethod has filled it in.
     */
    @Transient
    var paymentMethodData: PaymentMethodData? = null
        internal set
}
