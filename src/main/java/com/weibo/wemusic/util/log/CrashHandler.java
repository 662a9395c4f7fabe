/*
 * Uncaught-exception handler that writes a crash report and then hands the crash on to the handler
 * that was the process default when it was constructed. The report holds the time and thread, a
 * device and network summary from buildDeviceInfo, and the stack trace, and is written
 * synchronously through AppLogger.writeCrashLog. Any failure while building or writing it is
 * logged and the delegation still happens.
 */
package com.weibo.wemusic.util.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.weibo.wemusic.async.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public CrashHandler(Context context) {
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Keeps the application context, not the one passed in, for package and network lookups
		// during a crash.
		this.context = context.getApplicationContext();
	}

	@Override
	public final void uncaughtException(final Thread thread, final Throwable e) {
		ByteArrayOutputStream bas = null;
		PrintStream ps = null;
		try {
			StringBuilder mag = new StringBuilder();
			bas = new ByteArrayOutputStream();
			ps = new PrintStream(bas);
			e.printStackTrace(ps);
			byte[] bs = bas.toByteArray();

			Throwable cause = e.getCause();
			while (cause != null) {
				cause.printStackTrace(ps);
				cause = cause.getCause();
			}

			mag.append("Exception time:" + dateFormat.format(new Date())).append(" Thread Name:" + thread.getName())
					.append(" Thread id:" + thread.getId()).append("\n");
			mag.append(buildDeviceInfo(context) + "\n");
			mag.append(new String(bs) + "\n");
			AppLogger.writeCrashLog(mag.toString());
		} catch (Exception exception) {
			AppLogger.error(exception);
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (bas != null) {
					bas.close();
				}
			} catch (Exception exp) {
				AppLogger.error(exp);
			}
		}

		// Runs after the report attempt whether it succeeded or not, so the previous handler
		// always receives the crash.
		defaultHandler.uncaughtException(thread, e);
	}

	/**
	 * Builds one comma-separated line of app version name and code, device model, OS release, and
	 * wifi or the network description; an exception stops appending and returns what was built so
	 * far.
	 */
	public static String buildDeviceInfo(Context ctx) {
		StringBuilder deviceInfo = new StringBuilder();
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			deviceInfo.append("版本").append(info.versionName).append(",").append(info.versionCode).append(",");
			deviceInfo.append("型号").append(Build.MODEL).append(",");
			deviceInfo.append("系统").append(Build.VERSION.RELEASE).append(",");
			deviceInfo.append(HttpUtil.getNetworkType(ctx) == HttpUtil.NetworkType.WIFI ? "wifi" : HttpUtil
					.getNetworkInfo(ctx).description);
		} catch (Exception e) {

		}
		return deviceInfo.toString();
	}
}
