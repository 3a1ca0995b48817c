/*
 * Builds confirm and create-card-payment-method request bodies and reads their form fields into a
 * map, to check which card_present fields each kind of card data sends. Chip data must carry
 * emv_data but no track 2 and no location. Swipe data must carry track 2, its KSN, the swipe
 * reason, metadata, customer and location. The last test goes through ApiRequestFactory with a
 * location that Robolectric provides, to check that location fields appear only after location
 * permission is granted.
 */
package com.stripe.stripeterminal.api

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.stripe.stripeterminal.LocationHandler
import com.stripe.stripeterminal.Recorder
import com.stripe.stripeterminal.TerminalStatusManager
import com.stripe.stripeterminal.grantLocation
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.ReadReusableCardParameters
import com.stripe.stripeterminal.model.internal.ApplicationInformation
import com.stripe.stripeterminal.model.internal.PaymentMethodData
import com.stripe.stripeterminal.model.internal.SwipeReason
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Hashtable

/** The card-data rules of the confirm and read-card request bodies. */
@RunWith(RobolectricTestRunner::class)
class RequestBodyTest {
    private val headers = Headers.of(emptyMap())
    /**
     * 52.5 and 13.25 are exact binary fractions, so their decimal text is exactly "52.5" and
     * "13.25", the strings asserted below.
     */
    private val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 13.25 }
    /**
     * The encTrack2 and ksn entries are expected back as track_2 and track_2_ksn, and the reason
     * as "empty_candidate_list".
     */
    private val swipe = PaymentMethodData.newMsrData(
        Hashtable(mapOf("encTrack2" to "ABCD", "ksn" to "FFFF01")), SwipeReason.EMPTY_CANDIDATE_LIST
    )

    /**
     * The cast fails with ClassCastException for a null or non-form body; if a field name repeats,
     * associate keeps only its last value.
     */
    private fun fields(body: RequestBody?) = (body as FormBody).let { form ->
        (0 until form.size()).associate { form.name(it) to form.value(it) }
    }

    @Test
    fun chipDataIsSentAsEncryptedEmvWithTheReadMethodOfTag9F39() {
        // The location argument is null here, which the latitude check below relies on.
        val fields = fields(ConfirmPaymentIntentRequest("pi_1", PaymentMethodData.newEmvData("9F390107"), null, headers).body)

        assertEquals("contactless_emv", fields["payment_method_data[card_present][read_method]"])
        assertEquals("encrypted_emv", fields["payment_method_data[card_present][type]"])
        assertEquals("9F390107", fields["payment_method_data[card_present][emv_data]"])
        assertFalse(fields.containsKey("payment_method_data[card_present][track_2]"))
        assertFalse(fields.containsKey("payment_method_data[card_present][latitude]"))
    }

    @Test
    fun swipeDataIsSentAsTrack2WithItsKsnSwipeReasonMetadataAndLocation() {
        // The customer and the "order" metadata entry are expected back as the customer and
        // metadata[order] fields.
        val params = ReadReusableCardParameters.Builder().setCustomer("cus_1").putMetadata("order", "42").build()
        val fields = fields(CreateCardPaymentMethodRequest(params, swipe, location, headers).body)

        assertEquals("magnetic_stripe_track2", fields["payment_method_data[card_present][read_method]"])
        assertEquals("encrypted_track_data", fields["payment_method_data[card_present][type]"])
        assertEquals("ABCD", fields["payment_method_data[card_present][track_2]"])
        assertEquals("FFFF01", fields["payment_method_data[card_present][track_2_ksn]"])
        assertEquals("empty_candidate_list", fields["payment_method_data[card_present][swipe_reason]"])
        assertEquals("42", fields["metadata[order]"])
        assertEquals("cus_1", fields["customer"])
        assertEquals("52.5", fields["payment_method_data[card_present][latitude]"])
        assertEquals("13.25", fields["payment_method_data[card_present][longitude]"])
    }

    @Test
    fun confirmSendsTheLastKnownLocationOnlyWhilePermissionIsGranted() {
        val context = RuntimeEnvironment.getApplication()
        // Robolectric's shadow gives the GPS provider a last-known location without a real device.
        shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        val factory = ApiRequestFactory(
            ApplicationInformation("android", "1", "15", "model", "name", "uuid", "app", "1", null),
            LocationHandler(context),
            TerminalStatusManager(Recorder())
        )
        val intent = PaymentIntent("pi_1").apply { paymentMethodData = swipe }

        // Without permission the request has no latitude field, even though a last-known location
        // is set.
        assertFalse(fields(factory.confirmPaymentIntent(intent, "token").body).containsKey("payment_method_data[card_present][latitude]"))
        grantLocation()
        // After grantLocation the same call sends the shadow's latitude, so permission is checked
        // on each request and not once when the factory is built.
        assertEquals("52.5", fields(factory.confirmPaymentIntent(intent, "token").body)["payment_method_data[card_present][latitude]"])
    }
}
