/*
 * Builds the POST to the terminal read_card_payment_method endpoint, which turns card data read at
 * the terminal into a reusable payment method. Optional parameters are added first: each metadata
 * entry with a non-null value, then the customer id when present. The card_present fields follow
 * the same layout as the confirm request: type, reader, optional coordinates, and either encrypted
 * EMV or encrypted track 2 fields picked by read method.
 */
package com.stripe.stripeterminal.api

import android.location.Location
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.RequestBody
import com.stripe.stripeterminal.model.external.ReadReusableCardParameters
import com.stripe.stripeterminal.model.internal.PaymentMethodData
import com.stripe.stripeterminal.model.internal.ReadMethod

class CreateCardPaymentMethodRequest(
    parameters: ReadReusableCardParameters?,
    data: PaymentMethodData,
    location: Location?,
    override val headers: Headers
) : ApiRequest() {
    override val method = Method.POST
    override val path = PATH
    override val body: RequestBody = buildBody(parameters, data, location)

    private fun buildBody(
        parameters: ReadReusableCardParameters?,
        paymentMethodData: PaymentMethodData,
        location: Location?
    ): RequestBody {
        val body = FormBody.Builder()

        // A null parameters object sends only the payment method fields, so no metadata or
        // customer is attached.
        if (parameters != null) {
            parameters.metadata?.forEach { (key, value) ->
                if (value != null) {
                    body.add(METADATA.format(key), value)
                }
            }

            parameters.customer?.let { customerId ->
                body.add("customer", customerId)
            }
        }

        body.add("payment_method_data[type]", CARD_PRESENT)
        body.add("payment_method_data[card_present][reader]", "rdr_cert_app")

        if (location != null) {
            body.add(
                "payment_method_data[card_present][latitude]",
                location.latitude.toString()
            )
            body.add(
                "payment_method_data[card_present][longitude]",
                location.longitude.toString()
            )
        }

        // As in the confirm request, tlv must be non-null for EMV reads, and track2 and ksn for
        // the swipe-style reads, or !! throws while the object is constructed.
        when (paymentMethodData.readMethod) {
            ReadMethod.CONTACT_EMV,
            ReadMethod.CONTACTLESS_EMV -> {
                body.add(
                    "payment_method_data[card_present][read_method]",
                    paymentMethodData.readMethod.method
                )
                body.add("payment_method_data[card_present][type]", "encrypted_emv")
                body.add(
                    "payment_method_data[card_present][emv_data]",
                    paymentMethodData.tlv!!
                )
            }
            ReadMethod.MAGNETIC_STRIPE_TRACK_2,
            ReadMethod.MAGNETIC_STRIPE_FALLBACK,
            ReadMethod.CONTACTLESS_MAGSTRIPE_MODE -> {
                body.add(
                    "payment_method_data[card_present][read_method]",
                    paymentMethodData.readMethod.method
                )
                body.add("payment_method_data[card_present][type]", "encrypted_track_data")
                body.add(
                    "payment_method_data[card_present][track_2]",
                    paymentMethodData.track2!!
                )
                body.add(
                    "payment_method_data[card_present][track_2_ksn]",
                    paymentMethodData.ksn!!
                )
                body.add(
                    "payment_method_data[card_present][swipe_reason]",
                    paymentMethodData.swipeReason.reason
                )
            }
        }

        return body.build()
    }

    companion object {
        private const val CARD_PRESENT = "card_present"
        private const val PATH = "/v1/terminal/read_card_payment_method"

        /**
         * Formatting with a metadata key fills the brackets to give that entry's field name.
         */
        private const val METADATA = "metadata[%s]"
    }
}
