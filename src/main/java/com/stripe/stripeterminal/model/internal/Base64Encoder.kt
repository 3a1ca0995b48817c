/*
 * Declares a single-method contract that maps a string payload to an encoded string.
 */
package com.stripe.stripeterminal.model.internal

internal interface Base64Encoder {
  fun encode(payload: String): String
}
