package com.stripe.stripeterminal.model.external

/**
 * The parameters of a PaymentIntent to create. A field left unset is not sent.
 */
class PaymentIntentParameters private constructor(
    internal val amount: Long?,
    internal val currency: String?,
    internal val description: String?,
    internal val metadata: Map<String, String>
) {
    class Builder {
        /**
         * Null means unset, so an amount is sent only after setAmount, even after setAmount(0).
         */
        private var amount: Long? = null
        private var currency: String? = null
        private var description: String? = null
        private val metadata = mutableMapOf<String, String>()

        /**
         * The amount in the currency's smallest unit, e.g. 1000 for 10.00 USD.
         */
        fun setAmount(amount: Long) = apply { this.amount = amount }

        /**
         * The three-letter ISO currency code, e.g. "usd".
         */
        fun setCurrency(currency: String) = apply { this.currency = currency }

        fun setDescription(description: String) = apply { this.description = description }

        /**
         * A repeated key keeps the last value.
         */
        fun putMetadata(key: String, value: String) = apply { metadata[key] = value }

        /**
         * toMap copies the metadata, so later putMetadata calls on this builder do not change
         * parameters already built.
         */
        fun build() = PaymentIntentParameters(amount, currency, description, metadata.toMap())
    }
}
