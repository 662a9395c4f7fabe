package com.sina.push.datacenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Keeps one string per ProviderUris address, in the "sina_push_datacenter" preferences file,
 * opened like PushPreferences' file so the service and app processes see the same values.
 */
public final class DataCenter {

	private final SharedPreferences store;

	public DataCenter(Context context) {
		this.store = context.getSharedPreferences("sina_push_datacenter", Context.MODE_MULTI_PROCESS);
	}

	/**
	 * The stored value, or null when none is stored (or the uri is null).
	 */
	public final String query(Uri uri) {
		if (uri == null) {
			return null;
		}
		return store.getString(uri.toString(), null);
	}

	public final void update(Uri uri, String value) {
		if (uri == null) {
			return;
		}
		store.edit().putString(uri.toString(), value).commit();
	}
}
