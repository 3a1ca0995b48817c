/*
 * Maps the type strings in Stripe error bodies to constants through Gson's SerializedName.
 * ApiClient treats CARD_ERROR as a decline and handles every other value the same way.
 */
package com.stripe.stripeterminal.api

import com.google.gson.annotations.SerializedName

@Suppress("EnumNaming")
internal enum class ApiErrorType {
    @SerializedName("api_connection_error")
    API_CONNECTION_ERROR,

    @SerializedName("api_error")
    API_ERROR,

    @SerializedName("authentication_error")
    AUTHENTICATION_ERROR,

    @SerializedName("card_error")
    CARD_ERROR,

    @SerializedName("idempotency_error")
    IDEMPOTENCY_ERROR,

    @SerializedName("invalid_request_error")
    INVALID_REQUEST_ERROR,

    @SerializedName("rate_limit_error")
    RATE_LIMIT_ERROR,
}
