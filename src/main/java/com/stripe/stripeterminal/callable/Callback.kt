package com.stripe.stripeterminal.callable

/**
 * The standard interface for being notified when an operation has either succeeded or failed.
 *
 */
interface Callback : ErrorCallback {
    /**
     * Called when the attempted operation succeeds.
     *
     */
    fun onSuccess()
}
