package com.stripe.stripeterminal.api

import com.google.gson.annotations.SerializedName

/**
 * The answer to activating a reader: the account it belongs to, the session token the payment
 * calls send, and the reader's id.
 */
internal class ActivateReaderResponse(
    @SerializedName("account_id") val accountId: String,
    @SerializedName("session_token") val stripeSessionToken: String,
    @SerializedName("reader_id") val readerId: String?
)
