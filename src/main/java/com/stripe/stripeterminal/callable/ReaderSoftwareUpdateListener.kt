package com.stripe.stripeterminal.callable

/**
 * A type that can be used to receive updates about [Reader] software update progress.
 *
 */
interface ReaderSoftwareUpdateListener {
    /**
     * Invoked when the progress of a software update for a given [Reader] has changed.
     *
     * @param progress the progress of the update
     */
    fun onReportReaderSoftwareUpdateProgress(progress: Float)
}
