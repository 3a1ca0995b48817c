/*
 * Wraps card data from either a chip read, given as a TLV string, or a swipe, given as a key-value
 * table, and is built only through newEmvData or newMsrData. readMethod is taken from the decoded
 * TLV for chip data and falls back to magnetic stripe track 2 for swipes. track2 and ksn read from
 * the copied swipe table and are null for chip data.
 */
package com.stripe.stripeterminal.model.internal

import com.stripe.bbpos.bbdevice.BBDeviceController

import java.util.Hashtable

class PaymentMethodData private constructor(
  val tlv: String? = null,
  data: Hashtable<String, String>? = null,
  internal val swipeReason: SwipeReason = SwipeReason.CHIP_ERROR
) {
  companion object {
    private const val KSN = "ksn"
    private const val READ_METHOD_TAG = "9F39"
    private const val TRACK_2 = "encTrack2"

    fun newEmvData(tlv: String) = PaymentMethodData(tlv)

    fun newMsrData(data: Hashtable<String, String>, swipeReason: SwipeReason) =
      PaymentMethodData(data = data, swipeReason = swipeReason)
  }

  private val decodedTlv = tlv?.let { BBDeviceController.decodeTlv(it) }

  /**
   * Copying the table keeps later changes to the caller's table out of this object.
   */
  private val msrData = data?.let { Hashtable(it) }

  /**
   * Throws if the decoded TLV has no 9F39 entry, because of the !! operator.
   */
  internal val readMethod =
    decodedTlv?.let { ReadMethod.fromPosEntryMode(it[READ_METHOD_TAG]!!) }
      ?: ReadMethod.MAGNETIC_STRIPE_TRACK_2

  val track2: String?
    get() = when {
      msrData != null && msrData.containsKey(TRACK_2) -> msrData[TRACK_2]
      else -> null
    }

  val ksn: String?
    get() = when {
      msrData != null && msrData.containsKey(KSN) -> msrData[KSN]
      else -> null
    }
}
