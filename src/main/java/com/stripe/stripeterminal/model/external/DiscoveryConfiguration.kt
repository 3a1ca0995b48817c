package com.stripe.stripeterminal.model.external

/**
 * Tells discoverReaders which readers to look for: simulated ones, or real Bluetooth readers.
 */
data class DiscoveryConfiguration @JvmOverloads constructor(
    val isSimulated: Boolean = false
)
