package com.stripe.stripeterminal.callable

import com.stripe.stripeterminal.model.external.ReaderSoftwareUpdate

/**
 * The standard interface for being notified whether a request to retrieve a
 * [ReaderSoftwareUpdate] has succeeded.
 *
 */
interface ReaderSoftwareUpdateCallback : ErrorCallback {
    /**
     * This method is called if the [ReaderSoftwareUpdate] is successfully
     * retrieved.
     *
     * @param update the retrieved [ReaderSoftwareUpdate]
     */
    fun onSuccess(update: ReaderSoftwareUpdate?)
}
