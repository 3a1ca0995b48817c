/*
 * Lists payment intent states, and Gson maps each lowercase snake_case JSON string to its constant
 * through SerializedName.
 */
package com.stripe.stripeterminal.model.external

import com.google.gson.annotations.SerializedName

enum class PaymentIntentStatus {
    @SerializedName("canceled") CANCELED,
    @SerializedName("requires_capture") REQUIRES_CAPTURE,
    @SerializedName("requires_confirmation") REQUIRES_CONFIRMATION,
    @SerializedName("requires_payment_method") REQUIRES_PAYMENT_METHOD,
}
