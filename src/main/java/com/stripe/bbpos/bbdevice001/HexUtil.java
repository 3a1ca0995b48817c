package com.stripe.bbpos.bbdevice001;

/**
 * Conversions between bytes and hex text. Hex output is always upper case.
 */
final class HexUtil {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtil() {
    }

    /**
     * Renders the first length bytes of data as hex, two digits per byte.
     */
    static String toHexString(byte[] data, int length) {
        // length must lie between 0 and data.length; reading past the end throws
        // ArrayIndexOutOfBoundsException. Example: {0x0A, (byte) 0xFF} with length 2 gives "0AFF".
        char[] chars = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // Without the mask, (byte) 0xFF widens to -1, and -1 >>> 4 falls far outside the
            // table. With the mask it is 255.
            int value = data[i] & 0xff;
            chars[i * 2] = HEX_DIGITS[value >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[value & 0x0f];
        }
        return new String(chars);
    }

    /**
     * True only for an even number of ASCII hex digits, in either case. Null is not a hex string;
     * the empty string is.
     */
    static boolean isHexString(String str) {
        if (str == null || str.length() % 2 != 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (digit(str.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Value of one ASCII hex digit, or -1. Character.digit is not used because it also accepts
     * non-ASCII digits such as full-width ones.
     */
    private static int digit(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        return -1;
    }

    /**
     * Parses hex text into bytes, two digits per byte. The input must pass isHexString; anything
     * else throws IllegalArgumentException.
     */
    static byte[] toBytes(String hex) {
        if (!isHexString(hex)) {
            throw new IllegalArgumentException("Not a hex string");
        }
        // Example: "0aFF" gives {0x0A, (byte) 0xFF}. An empty string gives an empty array.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = digit(hex.charAt(i * 2));
            int low = digit(hex.charAt(i * 2 + 1));
            // The cast keeps the low eight bits, so 0xFF becomes byte -1.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
