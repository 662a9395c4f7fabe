/*
 * Returns just the envelope code of a response, read through BaseParser.parseJson, or null for a
 * null or empty string.
 */
package com.weibo.wemusic.data.parser;

import android.text.TextUtils;

import org.json.JSONException;

public final class RawStringParser extends BaseParser {

	@Override
	public final Object parse(String raw) throws JSONException {
		Object result = null;
		if (!TextUtils.isEmpty(raw)) {
			parseJson(raw);
			result = getCode();
		}
		return result;
	}
}
