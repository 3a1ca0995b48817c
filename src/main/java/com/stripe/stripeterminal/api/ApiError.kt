package com.stripe.stripeterminal.api

/**
 * An error as the API reports it in the body of a failed response.
 *
 * @property code the API's error code, e.g. "api_key_expired"
 * @property message the API's description of the error
 */
class ApiError internal constructor(
    internal val type: ApiErrorType?,
    val code: String?,
    val message: String
)
