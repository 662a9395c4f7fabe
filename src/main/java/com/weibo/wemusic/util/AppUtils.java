/*
 * Stateless static helpers for the running app: reading a manifest metadata value, escaping SQL
 * quotes, showing and hiding the soft keyboard, checking processes and packages through the system
 * services, counting display width, sanitising file names, and testing strings for blankness or
 * Hangul. Most helpers reach the system through the application singleton instead of a passed
 * context, so they assume that singleton already exists.
 */
package com.weibo.wemusic.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weibo.wemusic.MusicApplication;

import java.util.List;

public final class AppUtils {
	
	/**
	 * Reads the "UMENG_CHANNEL" entry from the application's manifest metadata and returns its
	 * string form. A missing key, missing metadata or any exception during the lookup falls
	 * through to the fixed fallback string.
	 */
	public static String getUmengChannel() {
		ApplicationInfo appInfo;
		try {
			appInfo = MusicApplication.getInstance().getPackageManager()
					.getApplicationInfo(MusicApplication.getInstance().getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null
					&& appInfo.metaData.get("UMENG_CHANNEL") != null) {
				return appInfo.metaData.get("UMENG_CHANNEL").toString();
			}
		} catch (Exception e) {
		}
		return "acme";
	}

	/**
	 * Doubles every single quote so the text can sit inside a quoted SQL literal, for example it's
	 * becomes it''s; a null argument throws.
	 */
	public static String escapeSql(String sql) {
		return sql.replace("'", "''");
	}
	
	public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) MusicApplication
				.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	public static boolean isAppForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Only the first process whose name equals the package name decides the result. Any
		// importance other than IMPORTANCE_BACKGROUND, such as visible or service, counts as
		// foreground, and no matching process gives false.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * The GET_UNINSTALLED_PACKAGES flag also matches packages that were removed with their data
	 * kept. Null or empty names return false without asking the package manager.
	 */
	public static boolean isPackageInstalled(Context context, String pkgName) {
		if (pkgName != null && !"".equals(pkgName)) {
			try {
				context.getPackageManager().getApplicationInfo(pkgName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return false;
	}

	/**
	 * Counts characters above 255 as two units and the rest as one, then halves the total,
	 * rounding up. For example, "abc" gives ceil(3/2)=2 and "ab中" gives ceil(4/2)=2. A string made
	 * only of spaces and newlines, including the empty string, returns 0; tabs are not treated as
	 * blank here.
	 */
	public static int getDisplayLength(String str) {
		int n = 0;
		int len = str.length();
		boolean isWhiteSpace = true;
		for (int i = 0; i < len; ++i) {
			char c = (char) str.codePointAt(i);
			if (c > 255) {
				n += 2;
			} else {
				++n;
			}
			isWhiteSpace = isWhiteSpace && (c == ' ' || c == '\n');
		}
		if (isWhiteSpace) {
			return 0;
		}

		return (int) (Math.ceil(n / 2.0));
	}
	
	public static void hideKeyboard(View view) {
		if (view != null) {
			try {
				InputMethodManager inputManger = (InputMethodManager) MusicApplication
						.getInstance().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The package name is the default name of the main process, so comparing it with the name
	 * found for this pid tells the main process from the others. An unmatched pid yields null and
	 * therefore false.
	 */
	public static boolean isMainProcess() {
		PackageInfo info;
		try {
			info = MusicApplication
					.getInstance()
					.getPackageManager()
					.getPackageInfo(
							MusicApplication.getInstance().getPackageName(), 0);
			String mainProcess = info.packageName;
			if (TextUtils.isEmpty(mainProcess)) {
				return false;
			}
			return mainProcess.equals(getCurrentProcessName());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static String getCurrentProcessName() {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) MusicApplication
				.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				return process.processName;
			}
		}
		return null;
	}
	
	/**
	 * 转换成可用于文件存储的文件名或文件夹名
	 */
	public static String toSafeFileName(String str) {
		if (str == null)
			return "_";
		
		// Every listed character, including hyphen and space, becomes an underscore, so "a b/c-d"
		// turns into "a_b_c_d"; null input gives a lone underscore.
		return str.replace('/', '_').replace('\\', '_').replace(':', '_').replace('*', '_')
				.replace('?', '_').replace('"', '_').replace('<', '_').replace('>', '_')
				.replace('|', '_').replace('-', '_').replace(' ', '_');
	}

	
	/**
	 * Returns true for null, for the empty string, or for text made only of characters that
	 * Character.isWhitespace accepts.
	 */
	public static boolean isBlank(final String s) {
		if (s != null) {
			final int n = s.length();
			if (n != 0) {
				for (int i = 0; i < n; ++i) {
					if (!Character.isWhitespace(s.charAt(i))) {
						return false;
					}
				}
				return true;
			}
		}
		return true;
	}

	/**
	 * 判断字符串中是否含有韩文字符。韩文字符按Unicode分为HANGUL_SYLLABLES、
	 * HANGUL_JAMO、HANGUL_COMPATIBILITY_JAMO三类。
	 * 
	 * @param str
	 * @return true 含有韩文字符 false 不含韩文字符
	 */
	public static boolean isHangul(final String str) {
		if (str == null || AppUtils.isBlank(str)) {
			return false;
		}
		// Checks each UTF-16 unit on its own and stops at the first one that falls in any of the
		// three Hangul blocks.
		for (char c : str.toCharArray()) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
			if (ub == Character.UnicodeBlock.HANGUL_SYLLABLES
					|| ub == Character.UnicodeBlock.HANGUL_JAMO
					|| ub == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO) {
				return true;
			}
		}
		return false;
	}
}
