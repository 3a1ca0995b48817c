package com.stripe.stripeterminal.model.external

import com.stripe.stripeterminal.api.ApiError

/**
 * The error every failed SDK operation reports.
 *
 * @property errorCode what went wrong
 * @property errorMessage a description of the failure
 * @property apiError the API's own error, when the failure came from an API response
 */
class TerminalException @JvmOverloads constructor(
    val errorCode: TerminalErrorCode,
    val errorMessage: String,
    val apiError: ApiError? = null
) : Exception(errorMessage) {

    /**
     * Log and Trace show an error as "CODE: message". errorMessage is also the Exception message.
     */
    enum class TerminalErrorCode {
        ALREADY_CONNECTED_TO_READER,
        BLUETOOTH_ERROR,
        BLUETOOTH_PERMISSION_DENIED,
        BLUETOOTH_SCAN_TIMED_OUT,
        CANCELED,
        CANCEL_FAILED,
        CARD_INSERT_NOT_READ,
        CARD_READ_TIMED_OUT,
        CARD_REMOVED,
        CARD_SWIPE_NOT_READ,
        CONNECTION_TOKEN_PROVIDER_ERROR,
        /**
         * This code is thrown both when location permission is missing and when every location
         * provider is off.
         */
        LOCATION_SERVICES_DISABLED,
        MUST_BE_DISCOVERING_TO_CONNECT,
        NOT_CONNECTED_TO_READER,
        PAYMENT_DECLINED_BY_READER,
        PAYMENT_DECLINED_BY_STRIPE_API,
        PROCESS_INVALID_PAYMENT_INTENT,
        READER_BUSY,
        READER_COMMUNICATION_ERROR,
        READER_SOFTWARE_UPDATE_FAILED,
        REQUEST_TIMED_OUT,
        SESSION_EXPIRED,
        STRIPE_API_ERROR,
        STRIPE_API_RESPONSE_DECODING_ERROR,
        UNEXPECTED_SDK_ERROR,
        UNSUPPORTED_READER_VERSION,
        UNSUPPORTED_SDK,
    }
}
