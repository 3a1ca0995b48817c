/*
 * Maps each outcome to the fixed TLV hex string carried in tlv.
 */
package com.stripe.stripeterminal.model.internal

internal enum class EmvResult(val tlv: String) {
  APPROVAL("8A023030"),
  DECLINE("8A025A33")
}
