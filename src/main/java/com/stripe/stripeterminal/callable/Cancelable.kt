package com.stripe.stripeterminal.callable

import com.stripe.stripeterminal.TerminalSession

/**
 * A reference to a cancelable operation that can be used to cancel
 * an in-progress operation.
 *
 */
class Cancelable internal constructor(
    private val operation: TerminalSession.CancelableOperation
) {
    /**
     * Return whether or not the operation is completed
     *
     * @return `true` if the operation has been completed, else `false`.
     */
    fun isCompleted(): Boolean =
        operation.isCompleted

    /**
     * Attempt to cancel the operation. This may fail, e.g. if the operation
     * is already completed. The provided [Callback] will be invoked
     * when the cancel operation has completed.
     *
     * @param callback the callback to notify on completion
     */
    fun cancel(callback: Callback) {
        // Cancellation is delegated to the operation; success or failure of the cancel itself is
        // reported only through the callback, not by this call returning.
        operation.startCancel(callback)
    }
}
