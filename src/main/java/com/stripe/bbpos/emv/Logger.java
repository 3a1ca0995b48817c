package com.stripe.bbpos.emv;

import android.util.Log;

/**
 * Debug log for this package. Nothing is written until setDebugLogging(true) is called; the flag
 * is process-wide and shared by every controller instance.
 */
final class Logger {
	private static final String TAG = "EmvSwipe";
	
	/**
	 * Volatile because the flag may be switched on one thread while driver callbacks log on
	 * another.
	 */
	private static volatile boolean debugLogging = false;
	
	private Logger() {
	}
	
	static void setDebugLogging(boolean enableLogging) {
		debugLogging = enableLogging;
	}
	
	/**
	 * Writes the message at debug level, but only while debug logging is enabled.
	 */
	static void log(String message) {
		if (debugLogging) {
			// String.valueOf turns a null message into "null", so Log.d is always handed a
			// non-null string.
			Log.d(TAG, String.valueOf(message));
		}
	}
}
