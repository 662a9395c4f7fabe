package com.sina.push.store;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logcat output of the push client. Lines below info (debug, d, log, verbose, trace) are written
 * only while debugEnabled is set; info, warn, error and fatal are always written.
 */
public final class Logger {

	/**
	 * 调试开关
	 */
	public static boolean debugEnabled = false;

	private static final String DEFAULT_TAG = "SinaPush";

	private static String tag = DEFAULT_TAG;

	private Logger() {
	}

	/**
	 * Tags the following lines with the app id, e.g. "SinaPush_1004"; an empty id restores the
	 * plain tag.
	 */
	public static void setTag(String appId) {
		tag = TextUtils.isEmpty(appId) ? DEFAULT_TAG : DEFAULT_TAG + "_" + appId;
	}

	public static void debug(String msg) {
		if (debugEnabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		debug(msg);
	}

	public static void log(String msg) {
		debug(msg);
	}

	public static void verbose(String msg) {
		if (debugEnabled) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void trace(String msg) {
		verbose(msg);
	}

	public static void info(String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String msg, Throwable tr) {
		Log.i(tag, String.valueOf(msg), tr);
	}

	public static void warn(String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void fatal(String msg) {
		Log.wtf(tag, String.valueOf(msg));
	}

	public static void logException(String where, Exception e) {
		Log.e(tag, where + ": " + e, e);
	}
}
