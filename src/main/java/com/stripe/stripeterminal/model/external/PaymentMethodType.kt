/*
 * Names the payment method kinds, each bound to its JSON string for Gson.
 */
package com.stripe.stripeterminal.model.external

import com.google.gson.annotations.SerializedName

enum class PaymentMethodType {
    @SerializedName("card_present") CARD_PRESENT,
    @SerializedName("card") CARD,
}
