/*
 * Sends RPC requests over the injected OkHttpClient and turns every failure into a
 * TerminalException. reportEvent and reportTrace both pass through sendRequest. It builds the
 * request, runs it on the calling thread, checks for a body and a 2xx status, then decodes the
 * body into RpcResponse. sendRequest does not check the error codes in a decoded response.
 */
package com.stripe.stripeterminal.rpc

import com.google.gson.JsonSyntaxException
import okhttp3.OkHttpClient
import okhttp3.Response
import com.stripe.stripeterminal.GsonProvider
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.model.internal.Base64Encoder

import java.io.IOException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal open class RpcService @Inject constructor(
    private val client: OkHttpClient,
    private val encoder: Base64Encoder
) {
    @Throws(TerminalException::class)
    fun reportEvent(request: ReportEventRequest): RpcResponse {
        return sendRequest(request)
    }

    @Throws(TerminalException::class)
    open fun reportTrace(request: ReportTraceRequest): RpcResponse {
        return sendRequest(request)
    }

    @Throws(TerminalException::class)
    @SuppressWarnings("ThrowSpecificExceptions")
    private fun sendRequest(request: RpcRequest): RpcResponse {
        val response: Response
        try {
            // execute blocks the calling thread. Any IOException, including a connection failure,
            // is reported as REQUEST_TIMED_OUT.
            response = client.newCall(request.toRequest(encoder)).execute()
        } catch (e: IOException) {
            throw TerminalException(TerminalErrorCode.REQUEST_TIMED_OUT, "RPC request timed out.")
        }

        try {
            // This check runs before the status check, so a missing body gives the empty-response
            // error even when the status is a failure.
            if (response.body() == null) {
                throw TerminalException(
                    TerminalErrorCode.STRIPE_API_ERROR,
                    "Empty response received."
                )
            }

            if (!response.isSuccessful) {
                // Closing releases the connection before the throw; on success, string() reads the
                // body to its end and closes it.
                response.close()
                throw TerminalException(TerminalErrorCode.STRIPE_API_ERROR, "RPC request failed")
            }

            return GsonProvider.instance.fromJson(response.body()!!.string(), RpcResponse::class.java)
        } catch (e: JsonSyntaxException) {
            throw TerminalException(
                TerminalErrorCode.STRIPE_API_RESPONSE_DECODING_ERROR,
                "Failed to decode RPC response."
            )
        } catch (e: IOException) {
            throw TerminalException(
                TerminalErrorCode.STRIPE_API_RESPONSE_DECODING_ERROR,
                "Failed to decode RPC response."
            )
        }
    }
}
