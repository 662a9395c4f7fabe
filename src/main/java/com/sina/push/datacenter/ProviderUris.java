package com.sina.push.datacenter;

import android.content.Context;
import android.net.Uri;

/**
 * Addresses of the values DataCenter keeps for the host app: its push app id and the gdid
 * (token) under the mobile and the wifi storage mode.
 */
public final class ProviderUris {

	private ProviderUris() {
	}

	private static Uri build(Context context, String path) {
		return Uri.parse("content://" + context.getPackageName() + ".sinapush.datacenter/" + path);
	}

	public static Uri appIdUri(Context context) {
		return build(context, "appid");
	}

	public static Uri mobileTokenUri(Context context) {
		return build(context, "token/mobile");
	}

	public static Uri wifiTokenUri(Context context) {
		return build(context, "token/wifi");
	}
}
