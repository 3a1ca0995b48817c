package com.stripe.stripeterminal.model.internal

/**
 * How the card was read; method is the text the API expects.
 */
enum class ReadMethod(internal val method: String) {
  CONTACT_EMV("contact_emv"),
  CONTACTLESS_EMV("contactless_emv"),
  /**
   * The API text has no underscore before the 2: "magnetic_stripe_track2".
   */
  MAGNETIC_STRIPE_TRACK_2("magnetic_stripe_track2"),
  MAGNETIC_STRIPE_FALLBACK("magnetic_stripe_fallback"),
  CONTACTLESS_MAGSTRIPE_MODE("contactless_magstripe_mode");

  companion object {
    /**
     * Maps the POS entry mode of EMV tag 9F39: 05 chip, 07 contactless chip, 80 swipe after a
     * chip failure, 91 contactless magnetic stripe; anything else is a plain swipe.
     */
    internal fun fromPosEntryMode(posEntryMode: String): ReadMethod = when (posEntryMode) {
      "05" -> CONTACT_EMV
      "07" -> CONTACTLESS_EMV
      "80" -> MAGNETIC_STRIPE_FALLBACK
      "91" -> CONTACTLESS_MAGSTRIPE_MODE
      else -> MAGNETIC_STRIPE_TRACK_2
    }
  }
}
