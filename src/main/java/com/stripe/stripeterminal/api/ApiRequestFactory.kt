/*
 * Builds the typed request objects for each Stripe Terminal API call the SDK makes, each paired
 * with a shared set of HTTP headers. Every public builder passes its session token through
 * buildHeaders, which rejects a missing token with a session-expired error before any request
 * object exists, so callers must handle TerminalException. The headers carry the bearer token, a
 * JSON user agent describing the app, its version and the connected reader, an optional trace id
 * from the logger, and a pinned API version. Location and connection state are read from the
 * injected handlers at build time, so each request reflects the state at that moment.
 */
package com.stripe.stripeterminal.api

import com.google.common.collect.Maps
import com.google.gson.annotations.SerializedName
import okhttp3.Headers
import com.stripe.stripeterminal.GsonProvider
import com.stripe.stripeterminal.LocationHandler
import com.stripe.stripeterminal.TerminalStatusManager
import com.stripe.stripeterminal.log.Log
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.PaymentIntentParameters
import com.stripe.stripeterminal.model.external.PaymentMethod
import com.stripe.stripeterminal.model.external.ReadReusableCardParameters
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.internal.ApplicationInformation
import com.stripe.stripeterminal.model.internal.DeviceInfo
import com.stripe.stripeterminal.model.internal.PaymentMethodData
import com.stripe.stripeterminal.model.internal.VersionInfo
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance is injected, so all requests draw on the same application information,
 * location source and reader status.
 */
@Singleton
class ApiRequestFactory @Inject internal constructor(
    private val appInfo: ApplicationInformation,
    private val locationHandler: LocationHandler,
    private val statusManager: TerminalStatusManager
) {

    @Throws(TerminalException::class)
    internal fun activateReader(reader: Reader, token: String): ActivateReaderRequest {
        return ActivateReaderRequest(reader, appInfo, buildHeaders(token))
    }

    @Throws(TerminalException::class)
    fun createPaymentIntent(
        params: PaymentIntentParameters,
        token: String?
    ): CreatePaymentIntentRequest {
        return CreatePaymentIntentRequest(params, buildHeaders(token))
    }

    @Throws(TerminalException::class)
    fun createPaymentMethod(
        params: ReadReusableCardParameters,
        data: PaymentMethodData,
        token: String?
    ): CreateCardPaymentMethodRequest {
        return CreateCardPaymentMethodRequest(
            params, data, locationHandler.location, buildHeaders(token)
        )
    }

    @Throws(TerminalException::class)
    fun confirmPaymentIntent(
        intent: PaymentIntent,
        token: String?
    ): ConfirmPaymentIntentRequest {
        // Requires the intent to already carry payment method data from a card read; a null value
        // makes !! throw NullPointerException instead of a TerminalException.
        return ConfirmPaymentIntentRequest(
            intent.id,
            intent.paymentMethodData!!,
            locationHandler.location, buildHeaders(token)
        )
    }

    @Throws(TerminalException::class)
    fun cancelPaymentIntent(
        intent: PaymentIntent,
        token: String?
    ): CancelPaymentIntentRequest {
        return CancelPaymentIntentRequest(intent.id, buildHeaders(token))
    }

    @Throws(TerminalException::class)
    fun detachPaymentMethod(
        method: PaymentMethod,
        token: String
    ): DetachPaymentMethodRequest {
        return DetachPaymentMethodRequest(method.id, buildHeaders(token))
    }

    @Throws(TerminalException::class)
    fun generatePosRpcSession(token: String): GeneratePosRpcSessionRequest {
        return GeneratePosRpcSessionRequest(appInfo, buildHeaders(token))
    }

    @Throws(TerminalException::class)
    fun retrievePaymentIntent(
        clientSecret: String,
        token: String?
    ): RetrievePaymentIntentRequest {
        return RetrievePaymentIntentRequest(clientSecret, buildHeaders(token))
    }

    @Throws(TerminalException::class)
    private fun buildHeaders(
        token: String?
    ): Headers {
        // A null token means no session is held, so no request is built, and callers see
        // SESSION_EXPIRED rather than an unauthenticated call.
        if (token == null) {
            throw TerminalException(
                TerminalException.TerminalErrorCode.SESSION_EXPIRED,
                "No session token available."
            )
        }

        val headers = Maps.newHashMap<String, String>()
        // For example, token abc gives the header value "Bearer abc"; BEARER_AUTH already ends
        // with the separating space.
        headers[AUTHORIZATION] = "$BEARER_AUTH$token"
        // The JSON is serialized once and sent under both user agent header names.
        val encodedInfo = GsonProvider.instance.toJson(UserAgent(appInfo))

        Log.currentTraceId?.let {
            headers[CLIENT_TRACE_ID] = it
        }

        headers[STRIPE_USER_AGENT] = encodedInfo
        headers[USER_AGENT] = encodedInfo
        headers[STRIPE_VERSION] = CURRENT_STRIPE_VERSION
        return Headers.of(headers)
    }

    /**
     * Inner rather than nested so it can read statusManager; a new instance per call captures
     * whichever reader is connected when the headers are built.
     */
    private inner class UserAgent(appInfo: ApplicationInformation) {
        @SerializedName("pos_device_info")
        private val posDeviceInfo: DeviceInfo = DeviceInfo.posInfo(appInfo)

        @SerializedName("pos_version_info")
        private val posVersionInfo: VersionInfo = VersionInfo(appInfo)

        @SerializedName("reader_device_info")
        private val readerDeviceInfo: DeviceInfo? = DeviceInfo.readerInfo(statusManager.connectedReader)
    }

    companion object {

        private const val CURRENT_STRIPE_VERSION = "2019-02-19"

        private const val AUTHORIZATION = "Authorization"
        private const val BEARER_AUTH = "Bearer "

        private const val CLIENT_TRACE_ID = "X-Stripe-Client-Trace-Id"
        private const val STRIPE_USER_AGENT = "X-Stripe-Terminal-User-Agent"
        private const val USER_AGENT = "User-Agent"
        private const val STRIPE_VERSION = "Stripe-Version"
    }
}
