package com.stripe.stripeterminal.log

import com.stripe.stripeterminal.TerminalSession
import com.stripe.stripeterminal.model.internal.Clock
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Opens a [Trace] for an SDK operation, timed by the clock and tagged with the session's account.
 */
@Singleton
internal class TraceFactory @Inject constructor(
    private val clock: Clock,
    private val session: TerminalSession
) {
    fun create(request: SdkRequest): Trace =
        Trace(UUID.randomUUID().toString(), request.name, request.details, clock).apply {
            // The tag is added only when the session already knows the account.
            session.accountId?.let { tag(ACCOUNT_ID, it) }
        }

    private companion object {
        const val ACCOUNT_ID = "account_id"
    }
}
