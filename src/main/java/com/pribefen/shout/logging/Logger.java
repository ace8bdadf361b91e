package com.pribefen.shout.logging;

import android.os.Build;
import android.util.Log;

/**
 * A message prints only when logging is enabled and level is at or below the call's priority.
 * Level 2 (Log.VERBOSE) shows everything, while 6 (Log.ERROR) shows only error and wtf. Suppressed
 * calls return 0.
 */
public class Logger {
	// Logging levels
	public static int level = Log.VERBOSE;

	// Logging enabled
	private static boolean enabled = false;

	// Enabling logging
	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

	// Setting log level (minimum level of logs to show)
	public static void setLevel(int level) {
		Logger.level = level;
	}

	// Verbose logging
	public static int verbose(String tag, String msg) {
		return level <= Log.VERBOSE && enabled ? Log.v(tag, msg) : 0;
	}

	// Info(rmational) logging
	public static int info(String tag, String msg) {
		return level <= Log.INFO && enabled ? Log.i(tag, msg) : 0;
	}

	// Info(rmational) logging including a throwable
	public static int infoWithThrowable(String tag, String msg, Throwable throwable) {
		return level <= Log.INFO && enabled ? Log.i(tag, msg, throwable) : 0;
	}

	// Error logging
	public static int error(String tag, String msg) {
		return level <= Log.ERROR && enabled ? Log.e(tag, msg) : 0;
	}

	// Error logging including a throwable
	public static int errorWithThrowable(String tag, String msg, Throwable throwable) {
		return level <= Log.ERROR && enabled ? Log.e(tag, msg, throwable) : 0;
	}

	// WTF logging (Unlikely, but need to prepare for it)
	public static int wtf(String tag, String msg) {
		// Log.wtf exists only from Froyo on, so older platforms fall back to Log.e.
		return level <= Log.ASSERT && enabled ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? Log.wtf(tag, msg) : Log.e(tag, msg)) : 0;
	}

	// WTF logging including a throwable (Unlikely, but need to prepare for it)
	public static int wtfWithThrowable(String tag, String msg, Throwable throwable) {
		return level <= Log.ASSERT && enabled ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? Log.wtf(tag, msg, throwable) : Log.e(tag, msg, throwable)) : 0;
	}
}
