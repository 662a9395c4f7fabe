/*
 * Static logging front end: each call is forwarded to the Android log at its level only while
 * enabled is true, and error-level text is also appended to log.txt when writeToFile is set. Trace
 * variants first render a throwable's stack trace into the message. File writes go through
 * writeFile, which caps the file size and hands the append to FileLogTask. writeCrashLog bypasses
 * both flags and writes crash.txt synchronously.
 */
package com.weibo.wemusic.util.log;

import android.util.Log;

import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.download.StorageUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

public final class AppLogger {
	/**
	 * Levels are compared by value in log; any other number is logged as debug.
	 */
	public static int LEVEL_DEBUG = 1;

	public static int LEVEL_INFO = 2;

	public static int LEVEL_WARN = 3;

	public static int LEVEL_ERROR = 4;

	static String TAG = "Music";

	private static final String LOG_DIR = StorageUtils.getDir(26);

	/**
	 * Shared with FileLogTask, which stamps each file line with it.
	 */
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 默认为false
	public static boolean enabled = false;

	/**
	 * Consulted only for error-level messages and only while enabled is true; writeCrashLog
	 * ignores both flags.
	 */
	public static boolean writeToFile = false;

	public static void debug(String logTxt) {
		log(TAG, logTxt, LEVEL_DEBUG);
	}

	/**
	 * A file over maxSize bytes is deleted, not trimmed, before the next entry. The append runs as
	 * a background task, or on the calling thread when now is set. Failures are reported at warn
	 * level, which never writes a file, so this cannot recurse.
	 */
	private static void writeFile(String fileName, int maxSize, String logTxt, boolean now) {
		try {
			if (StorageUtils.isExternalWritable()) {
				File file = new File(LOG_DIR, fileName);
				if (file.exists() && file.length() > maxSize) {
					file.delete();
				}
				// Recreates the file, and its folder, on first use or after a size-triggered
				// delete.
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				FileLogTask task = new FileLogTask(file, logTxt);
				if (now) {
					task.doInBackground();
				} else {
					task.execute(new RequestParams[0]);
				}
			}
		} catch (Exception e) {
			warn(TAG, "write file log fail", e);
		}
	}

	public static void debug(String tag, String logTxt) {
		log(tag, logTxt, LEVEL_DEBUG);
	}

	/**
	 * 记录日志
	 * 
	 * @param tag
	 *            :标识TAG
	 * @param logTxt
	 *            :日志内容
	 * @param level
	 *            :记录等级
	 * */
	private static void log(String tag, String logTxt, int level) {
		if (enabled) {
			// A null message is logged as the text null rather than passed to Log.
			if (logTxt == null) {
				logTxt = "null";
			}

			if (AppLogger.LEVEL_DEBUG == level) {
				Log.d(tag, logTxt);
			} else if (LEVEL_INFO == level) {
				Log.i(tag, logTxt);
			} else if (LEVEL_WARN == level) {
				Log.w(tag, logTxt);
			} else if (LEVEL_ERROR == level) {
				Log.e(tag, logTxt);
				if (writeToFile) {
					// The error log limit is 500 * 1024 = 512000 bytes, slightly below the 524288
					// used for crash.txt.
					writeFile("log.txt", 500 * 1024, logTxt, false);
				}
			} else {
				Log.d(tag, logTxt);
			}
		}
	}

	public static void warn(String tag, String message, Throwable throwable) {
		logWithTrace(tag, message, throwable, LEVEL_WARN);
	}

	private static void logWithTrace(String tag, String message, Throwable throwable, int level) {
		if (enabled) {
			// String.valueOf turns a null message into "null"; the trace follows a newline, so
			// warn(throwable) logs an empty line and then the stack trace, and a null throwable
			// adds nothing after it.
			StringBuilder content = new StringBuilder(String.valueOf(message));
			content.append('\n');
			String trace = null;
			if (throwable == null) {
				trace = "";
			} else {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				throwable.printStackTrace(pw);
				trace = sw.toString();
			}
			content.append(trace);
			log(tag, content.toString(), level);
		}
	}

	public static void warn(Throwable throwable) {
		logWithTrace(TAG, "", throwable, LEVEL_WARN);
	}

	public static void info(String info) {
		log(TAG, info, LEVEL_INFO);
	}

	public static void info(String tag, String info) {
		log(tag, info, LEVEL_INFO);
	}

	public static void error(Throwable throwable) {
		logWithTrace(TAG, "", throwable, LEVEL_ERROR);
	}

	public static void writeCrashLog(String txt) {
		// Written before returning: the crashed process is ended right after.
		writeFile("crash.txt", 512 * 1024, txt, true);
	}

	public static void warn(String tag, String message) {
		log(tag, message, LEVEL_WARN);
	}

	public static void error(String tag, String logTxt) {
		log(tag, logTxt, LEVEL_ERROR);
	}

}
