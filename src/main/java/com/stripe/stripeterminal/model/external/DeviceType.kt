package com.stripe.stripeterminal.model.external

/**
 * The kinds of reader the SDK drives; deviceName is the name the API knows it by.
 */
enum class DeviceType(val deviceName: String) {
    /**
     * The capital X is part of the name the API expects.
     */
    CHIPPER_2X("chipper_2X"),
}
