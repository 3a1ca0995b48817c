package com.stripe.stripeterminal.callable

import com.stripe.stripeterminal.model.external.TerminalException

/**
 * The base interface for any callback that should be notified on an error.
 *
 */
interface ErrorCallback {

    /**
     * Indicates that a [TerminalException] was thrown during the course of
     * the requested operation. See [TerminalException] for a full overview
     * of the different [TerminalException]s that can be thrown.
     *
     * @param e contains the details about why the failure occurred
     */
    fun onFailure(e: TerminalException)
}
