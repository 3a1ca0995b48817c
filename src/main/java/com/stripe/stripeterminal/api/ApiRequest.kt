/*
 * Describes one API call: subclasses supply the method, path, headers and body, and toRequest
 * assembles them into an OkHttp Request.
 */
package com.stripe.stripeterminal.api

import okhttp3.Headers
import okhttp3.Request
import okhttp3.RequestBody

abstract class ApiRequest {

    /**
     * Must be non-null for POST, where toRequest dereferences it with !!; GET ignores it.
     */
    internal abstract val body: RequestBody?
    internal abstract val headers: Headers
    internal abstract val method: Method
    internal abstract val path: String

    /**
     * The URL is plain concatenation with no separator added, so a path relies on its own leading
     * slash, as in /v1/terminal/connection_tokens/activate.
     */
    fun toRequest(baseUrl: String) =
        when (method) {
            Method.POST -> {
                Request.Builder()
                    .url(baseUrl + path)
                    .headers(headers)
                    .post(body!!)
                    .build()
            }
            Method.GET -> {
                Request.Builder()
                    .url(baseUrl + path)
                    .headers(headers)
                    .build()
            }
        }

    enum class Method {
        POST,
        GET
    }
}
