/*
 * Pins Checksum.crc to one fixed byte for the ASCII digits one to nine.
 */
package com.stripe.bbpos.bbdevice001

import org.junit.Assert.assertEquals
import org.junit.Test

class ChecksumTest {
    @Test
    fun crcIsTheCrc8OfTheBytes() {
        assertEquals(0xF4.toByte(), Checksum.crc("123456789".toByteArray()))
    }
}
