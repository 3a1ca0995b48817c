package com.stripe.stripeterminal.model.external

/**
 * Parameters that can be optionally set on a [com.stripe.stripeterminal.Terminal.readReusableCard] call
 *
 * @property customer The Customer that the [PaymentMethod] should be attached to, if any.
 * @property metadata Any metadata that should be attached to the [PaymentMethod].
 */
class ReadReusableCardParameters private constructor(internal val customer: String?, internal val metadata: Map<String, String>?) {

    companion object {
        @JvmStatic
        val NULL = ReadReusableCardParameters(
            customer = null,
            metadata = null,
        )
    }

    class Builder {
        private var customer: String? = null
        private val metadata = mutableMapOf<String, String>()

        /**
         * An existing key is overwritten by a later put.
         */
        fun putMetadata(key: String, value: String) = apply {
            metadata[key] = value
        }

        /**
         * Keys already present are replaced by the values in data.
         */
        fun putAllMetadata(data: Map<String, String>) = apply {
            metadata.putAll(data)
        }

        fun setCustomer(customer: String) = apply {
            this.customer = customer
        }

        /**
         * build always passes a map, possibly empty, never null, and hands over the builder's own
         * mutable map.
         */
        fun build() = ReadReusableCardParameters(customer, metadata)
    }
}
