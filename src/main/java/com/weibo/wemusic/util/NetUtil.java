package com.weibo.wemusic.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.sina.push.store.PushPreferences;

/**
 * 请求参数工具
 */
public final class NetUtil {

	/**
	 * The device parameters of a polling request as a query string without the leading '?', e.g.
	 * "deviceId=...&channel=acme&osVersion=14". Values are URL-encoded; a missing device id is sent
	 * empty.
	 */
	public static String getUrlParam(Context context) {
		String deviceId = PushPreferences.getDeviceId(context);
		StringBuilder sb = new StringBuilder();
		sb.append("deviceId=").append(deviceId == null ? "" : Uri.encode(deviceId));
		sb.append("&channel=").append(Uri.encode(AppUtils.getUmengChannel()));
		sb.append("&osVersion=").append(Uri.encode(Build.VERSION.RELEASE));
		return sb.toString();
	}
}
