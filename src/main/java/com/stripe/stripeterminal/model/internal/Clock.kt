package com.stripe.stripeterminal.model.internal

/** Provides the current time in milliseconds. */
internal interface Clock {
  /**
   * Kept behind an interface so callers can supply a fixed time instead of the system clock.
   */
  fun currentTimeMillis(): Long
}
