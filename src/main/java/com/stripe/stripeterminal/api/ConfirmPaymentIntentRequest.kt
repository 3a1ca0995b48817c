/*
 * Builds the POST that confirms a payment intent with card data read at the terminal, sent as a
 * form-encoded card_present payment method. The body always names the type and reader and adds
 * latitude and longitude only when a location is known. It then adds fields chosen by how the card
 * was read: encrypted EMV data for chip and contactless EMV reads, or encrypted track 2 data with
 * its ksn and swipe reason for swipes and contactless magstripe reads.
 */
package com.stripe.stripeterminal.api

import android.location.Location
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.RequestBody
import com.stripe.stripeterminal.model.internal.PaymentMethodData
import com.stripe.stripeterminal.model.internal.ReadMethod
import java.util.Locale

class ConfirmPaymentIntentRequest(
    intentId: String,
    data: PaymentMethodData,
    location: Location?,
    override val headers: Headers
) : ApiRequest() {
    override val method = Method.POST
    override val path = PATH_FORMAT.format(Locale.US, intentId)
    /**
     * The body is built during construction, so a missing required field fails when the request
     * object is created, not when it is sent.
     */
    override val body = buildBody(data, location)

    private fun buildBody(
        paymentMethodData: PaymentMethodData,
        location: Location?
    ): RequestBody {
        val body = FormBody.Builder()

        body.add("payment_method_data[type]", "card_present")
        body.add("payment_method_data[card_present][reader]", "rdr_cert_app")

        if (location != null) {
            // Coordinates are sent as Double.toString text, for example 37.5 and -122.25.
            body.add(
                "payment_method_data[card_present][latitude]",
                location.latitude.toString()
            )
            body.add(
                "payment_method_data[card_present][longitude]",
                location.longitude.toString()
            )
        }

        // EMV reads require tlv to be non-null, and swipe-style reads require track2 and ksn;
        // otherwise !! throws NullPointerException here.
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
        private const val PATH_FORMAT = "/v1/payment_intents/%s/confirm"
    }
}
