/*
 * Holds the JSON reply to an RPC call, which Gson fills in when it decodes the response. Callers
 * can read only the two error codes, and their setters are private. Either code stays null when
 * its field is missing from the reply.
 */
package com.stripe.stripeterminal.rpc

import com.google.gson.annotations.SerializedName

@SuppressWarnings("unused")
internal class RpcResponse {

    /**
     * Application-level status. Gson matches these constants by name, so the names must equal the
     * strings the server sends.
     */
    enum class AppErrorCode {
        UNKNOWN_APPLICATION_ERROR,
        OK,
        LOCK_RESOURCES_EXCEPTION,
        INVALID_LOAD_ID,
        ILLEGAL_STATE,
        AUTHENTICATION_FAILURE,
        INVALID_SESSION_TOKEN,
        SHORT_LIVED_SESSION,
        UNAUTHORIZED,
        INVALID_REQUEST,
        INVALID_RESPONSE,
        ILLEGAL_VERSION,
        SERVER_ERROR,
        HEALTH_FAILURE,
        UNREACHABLE_ENDPOINT,
        INVALID_CONFIG,
        PERSISTER_FAILURE,
        MONGO_SOCKET_FAILURE,
        MERGE_ACCOUNT_FAILURE,
        INTERRUPTED
    }

    /**
     * Transport-level status, also matched by name. Reordering the constants does not affect
     * decoding, but renaming one does.
     */
    enum class RpcErrorCode {
        UNKNOWN_RPC_ERROR,
        RPC_OK,
        RPC_ERROR,
        NETWORK_UNAVAILABLE,
        SERVER_UNRESOLVABLE,
        SERVER_UNREACHABLE,
        BAD_REQUEST,
        BAD_RESPONSE,
        TIMEOUT,
        RETRY,
        SERVER_BUSY
    }

    @SerializedName("request_id")
    private var requestId: String? = null

    @SerializedName("rpc_error_code")
    var rpcErrorCode: RpcErrorCode? = null
        private set

    @SerializedName("app_error_code")
    var appErrorCode: AppErrorCode? = null
        private set
    private var error: String? = null
    private var content: String? = null
}
