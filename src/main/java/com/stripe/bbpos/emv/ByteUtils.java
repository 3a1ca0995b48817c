package com.stripe.bbpos.emv;

/**
 * Byte array helpers used when rendering raw data for the log.
 */
final class ByteUtils {
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
	
	private ByteUtils() {
	}
	
	/**
	 * Renders every byte as two upper-case hex digits, with no separators. A null array gives an
	 * empty string rather than throwing, since this is only used to build log lines.
	 */
	static String toHexString(byte[] data) {
		if (data == null) {
			return "";
		}
		char[] chars = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// & 0xff stops sign extension, so byte -1 becomes 255 and renders as FF instead of
			// indexing outside the table.
			int value = data[i] & 0xff;
			chars[i * 2] = HEX_DIGITS[value >>> 4];
			chars[i * 2 + 1] = HEX_DIGITS[value & 0x0f];
		}
		return new String(chars);
	}
}
