package com.stripe.stripeterminal.callable

import com.stripe.stripeterminal.model.external.Reader

/**
 * A type that can be used to receive updates about [Reader] discovery.
 *
 */
interface DiscoveryListener {
    /**
     * Notifies the caller that one or more [Reader]s were discovered
     * during an ongoing discovery.
     *
     * @param readers the list of [Reader]s that were discovered
     */
    fun onUpdateDiscoveredReaders(readers: List<Reader>)
}
