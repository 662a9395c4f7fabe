package com.sina.push.store;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 工具方法：字符串化、字节转换、设备与应用信息
 */
public final class PushUtils {

	private PushUtils() {
	}

	/**
	 * "[a,b,c]"; a null array gives "null".
	 */
	public static String arrayToString(String[] array) {
		if (array == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(array[i]);
		}
		return sb.append("]").toString();
	}

	/**
	 * "[a,b,c]"; a null list gives "null".
	 */
	public static String listToString(List<String> list) {
		if (list == null) {
			return "null";
		}
		return arrayToString(list.toArray(new String[list.size()]));
	}

	/**
	 * Writes the bytes as hex at verbose level, so nothing is built unless debugging is on.
	 */
	public static void dump(String title, byte[] data) {
		if (!Logger.debugEnabled) {
			return;
		}
		if (data == null) {
			Logger.verbose(title + " null");
			return;
		}
		StringBuilder sb = new StringBuilder(data.length * 3);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16)).append(' ');
		}
		Logger.verbose(title + "[" + data.length + "] " + sb.toString());
	}

	/**
	 * Big-endian int of up to four bytes.
	 */
	public static int bytesToInt(byte[] bytes) {
		int value = 0;
		for (int i = 0; i < bytes.length && i < 4; i++) {
			value = (value << 8) | (bytes[i] & 0xff);
		}
		return value;
	}

	public static String getBuildInfo(Context context) {
		return Build.DISPLAY;
	}

	public static String getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale.toString();
	}

	public static String getDeviceType(Context context) {
		return Build.MODEL;
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * An internal build is one whose host is the app with id "1004", the id the client treats
	 * apart elsewhere (ChannelManager's parameter order, ProxyReceiver's service action); only
	 * there are the device id and proxy user classes looked up.
	 */
	public static boolean isInternalBuild(Context context) {
		return "1004".equals(PushPreferences.getInstance(context).getAppId());
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Size in bytes of a file, or of everything under a directory.
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0L;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0L;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * "package|versionName|versionCode" of the host app.
	 */
	public static String getAppInfo(Context context) {
		String packageName = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return packageName + "|" + info.versionName + "|" + info.versionCode;
		} catch (Exception e) {
			return packageName;
		}
	}
}
