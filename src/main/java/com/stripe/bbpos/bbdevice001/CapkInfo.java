package com.stripe.bbpos.bbdevice001;

/**
 * This package's copy of a certification authority public key. It mirrors the seven fields of the
 * swipe library's CAPK data one for one; ResultMapper copies between the two.
 */
final class CapkInfo {

    /**
     * Plain strings, copied as they are. No field is parsed or checked here.
     */
    String rid;
    String index;
    String expiryDate;
    String checksum;
    String modulus;
    String exponent;
    String size;
}
