/*
 * Sends ApiRequest objects through one shared OkHttp client and turns each response into a model
 * object or a TerminalException. Every public method follows the same path: log, call sendRequest
 * to run the call synchronously on the calling thread, then call decodeResponse with the expected
 * result class. A network IOException during the call becomes REQUEST_TIMED_OUT. An unreadable
 * body or malformed JSON becomes a decoding error. A non-2xx status is parsed as an ApiError and
 * mapped to an error code by createTerminalException.
 */
package com.stripe.stripeterminal.api

import com.google.gson.JsonSyntaxException
import okhttp3.OkHttpClient
import okhttp3.Response
import com.stripe.stripeterminal.GsonProvider
import com.stripe.stripeterminal.log.Log
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.PaymentMethod
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ApiClient @Inject constructor(
    private val baseUrl: String,
    private val client: OkHttpClient
) {

    companion object {
        private const val API_SESSION_EXPIRED = "api_key_expired"
        private const val REQUEST_ID = "request-id"
        private const val UNSUPPORTED_READER_VERSION = "terminal_unsupported_reader_version"
        private const val UNSUPPORTED_SDK_VERSION = "terminal_unsupported_sdk_version"
        private val LOGGER = Log.getLogger(ApiClient::class.java)
    }

    fun activateReader(request: ActivateReaderRequest): ActivateReaderResponse {
        LOGGER.d("activateReader")
        return sendRequest(request)
            .decodeResponse(ActivateReaderResponse::class.java)
    }

    fun cancelPaymentIntent(request: CancelPaymentIntentRequest): PaymentIntent {
        LOGGER.d("cancelPaymentIntent")
        return sendRequest(request)
            .decodeResponse(PaymentIntent::class.java)
    }

    fun confirmPaymentIntent(request: ConfirmPaymentIntentRequest): PaymentIntent {
        LOGGER.d("processPayment")
        return sendRequest(request)
            .decodeResponse(PaymentIntent::class.java)
    }

    fun createCardPaymentMethod(request: CreateCardPaymentMethodRequest): PaymentMethod {
        LOGGER.d("createCardPaymentMethod")
        return sendRequest(request)
            .decodeResponse(PaymentMethod::class.java)
    }

    fun createPaymentIntent(request: CreatePaymentIntentRequest): PaymentIntent {
        LOGGER.d("createPaymentIntent")
        return sendRequest(request)
            .decodeResponse(PaymentIntent::class.java)
    }

    fun detachPaymentMethod(request: DetachPaymentMethodRequest): PaymentMethod {
        LOGGER.d("detachPaymentMethod")
        return sendRequest(request)
            .decodeResponse(PaymentMethod::class.java)
    }

    fun generatePosRpcSession(request: GeneratePosRpcSessionRequest): GeneratePosRpcSessionResponse {
        LOGGER.d("generatePosRpcSession")
        return sendRequest(request)
            .decodeResponse(GeneratePosRpcSessionResponse::class.java)
    }

    fun retrievePaymentIntent(request: RetrievePaymentIntentRequest): PaymentIntent {
        LOGGER.d("retrievePaymentIntent")
        return sendRequest(request)
            .decodeResponse(PaymentIntent::class.java)
    }

    /**
     * Reading body().string() consumes the body, so each Response can be decoded only once.
     */
    private fun <T> Response.decodeResponse(clazz: Class<T>) =
        try {
            // A response with no body fails as STRIPE_API_ERROR before the status code is looked
            // at.
            val responseBody = body()?.string() ?: throw TerminalException(
                TerminalErrorCode.STRIPE_API_ERROR,
                "Empty response received."
            )
            // The request-id header is logged for successes and failures alike; it logs null when
            // the header is absent.
            LOGGER.i(null, "api_request_id", header(REQUEST_ID))
            // isSuccessful covers status codes 200 to 299; only then is the body decoded as the
            // caller's type.
            if (isSuccessful) {
                GsonProvider.instance.fromJson(responseBody, clazz)
            } else {
                // An empty error body (e.g. a proxy's gateway error) decodes to null.
                val apiError = GsonProvider.instance.fromJson(responseBody, ApiError::class.java)
                    ?: throw TerminalException(TerminalErrorCode.STRIPE_API_ERROR, "Empty response received.")
                LOGGER.d(responseBody)
                // Only card_error gets the decline code as its default. Every other type,
                // including a type string Gson cannot match to ApiErrorType (which decodes to
                // null), defaults to STRIPE_API_ERROR.
                when (apiError.type) {
                    ApiErrorType.CARD_ERROR -> throw createTerminalException(
                        apiError,
                        TerminalErrorCode.PAYMENT_DECLINED_BY_STRIPE_API
                    )
                    else -> throw createTerminalException(
                        apiError,
                        TerminalErrorCode.STRIPE_API_ERROR
                    )
                }
            }
        } catch (e: JsonSyntaxException) {
            // Raised for malformed JSON in either a success body or an error body.
            throw TerminalException(
                TerminalErrorCode.STRIPE_API_RESPONSE_DECODING_ERROR,
                "Failed to decode Stripe API response."
            )
        } catch (e: IOException) {
            // Raised when the body stream fails while being read into a string.
            throw TerminalException(
                TerminalErrorCode.STRIPE_API_RESPONSE_DECODING_ERROR,
                "Failed to decode Stripe API response."
            )
        }

    /**
     * A known error code takes priority over the type-based default. For example, a card_error
     * whose code is api_key_expired becomes SESSION_EXPIRED, not PAYMENT_DECLINED_BY_STRIPE_API.
     */
    private fun createTerminalException(error: ApiError, defaultCode: TerminalErrorCode): TerminalException {
        val errorCode =
            when (error.code) {
                API_SESSION_EXPIRED -> TerminalErrorCode.SESSION_EXPIRED
                UNSUPPORTED_READER_VERSION -> TerminalErrorCode.UNSUPPORTED_READER_VERSION
                UNSUPPORTED_SDK_VERSION -> TerminalErrorCode.UNSUPPORTED_SDK
                else -> defaultCode
            }
        // The parsed ApiError stays attached so callers can inspect the server's full error.
        return TerminalException(
            errorCode = errorCode,
            errorMessage = error.message,
            apiError = error
        )
    }

    /**
     * Any IOException from execute, including a refused connection, is reported as
     * REQUEST_TIMED_OUT.
     */
    private fun sendRequest(request: ApiRequest) =
        try {
            client.newCall(request.toRequest(baseUrl)).execute()
        } catch (e: IOException) {
            throw TerminalException(TerminalErrorCode.REQUEST_TIMED_OUT, "Stripe API request timed out.")
        }
}
