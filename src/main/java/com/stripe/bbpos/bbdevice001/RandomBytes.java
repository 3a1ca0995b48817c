/*
 * Fills arrays from one shared SecureRandom, supplying the final random pass when bytes are wiped.
 */
package com.stripe.bbpos.bbdevice001;

import java.security.SecureRandom;
import java.util.Random;

class RandomBytes {

    private static Random random = new SecureRandom();

    static void fill(byte[] array) {
        random.nextBytes(array);
    }

}
