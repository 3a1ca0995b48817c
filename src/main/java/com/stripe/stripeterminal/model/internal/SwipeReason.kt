/*
 * Pairs each swipe cause with the lowercase string stored in reason.
 */
package com.stripe.stripeterminal.model.internal

enum class SwipeReason(internal val reason: String) {
  CHIP_ERROR("chip_error"),
  EMPTY_CANDIDATE_LIST("empty_candidate_list")
}
