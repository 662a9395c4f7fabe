// Stand-in for the Tencent MTA SDK's JSON helper (com.tencent.stat.common.JsonUtil).
package com.tencent.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
	private JsonUtil() {
	}

	/** Puts the value under key unless it is null or empty. */
	public static void put(JSONObject json, String key, String value) throws JSONException {
		if (value != null && value.length() > 0) {
			json.put(key, value);
		}
	}
}
