package com.stripe.stripeterminal.log

import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.PaymentMethod
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.TerminalException

/**
 * How an SDK operation ended, as a trace records it: a short description of the result, or the
 * error.
 */
internal class SdkResponse private constructor(val result: String?, val error: TerminalException?) {
    companion object {
        /**
         * This is a success that has nothing to report, with no result and no error.
         */
        fun success() = SdkResponse(null, null)

        /**
         * Objects are described by their id (a reader by its serial number), not in full.
         */
        fun success(value: Any?) = SdkResponse(
            when (value) {
                is PaymentIntent -> "${value.id} ${value.status}"
                is PaymentMethod -> value.id
                is Reader -> value.serialNumber
                else -> value?.toString()
            },
            null
        )

        /**
         * Trace.end turns the exception into "CODE: message", with the message escaped.
         */
        fun failure(e: TerminalException) = SdkResponse(null, e)
    }
}
