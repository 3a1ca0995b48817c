package com.stripe.stripeterminal.api

import com.google.gson.annotations.SerializedName

/**
 * The answer to opening an RPC session: the token that telemetry reports are sent with.
 */
class GeneratePosRpcSessionResponse internal constructor(
    @SerializedName("rpc_session_token") val rpcSessionToken: String
)
