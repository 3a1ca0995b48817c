package com.stripe.stripeterminal.callable

import com.stripe.stripeterminal.model.external.Reader

/**
 * The standard interface for being notified whether a [Reader]
 * retrieval has succeeded.
 *
 */
interface ReaderCallback : ErrorCallback {
    /**
     * This method is called if the [Reader] is successfully
     * retrieved.
     *
     * @param reader the retrieved reader
     */
    fun onSuccess(reader: Reader)
}
