/*
 * Extracts an image URL from a reply whose "content" is itself JSON, returning its "img_url"
 * string, or null when "content" is absent or empty.
 */
package com.weibo.wemusic.data.parser;

import android.text.TextUtils;

import com.weibo.wemusic.util.log.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageUrlParser implements Parser {
	private String code;
	private String message;
	private String content;

	@Override
	public final Object parse(String raw) throws JSONException {
		AppLogger.info("ImageUrlParser", raw);
		JSONObject object = new JSONObject(raw);
		code = object.optString("code", "100000");
		message = object.optString("msg");
		content = object.optString("content");
		if (TextUtils.isEmpty(content))
			return null;
		
		// Re-parsing works whether the server sent an object or a JSON-encoded string, because
		// optString turns an object into its text; a missing "img_url" gives an empty string, not
		// null.
		JSONObject contentObject = new JSONObject(content);
		return contentObject.optString("img_url");
	}

}
