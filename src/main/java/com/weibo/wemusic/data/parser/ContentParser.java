/*
 * Template for envelope parsers: parse stores "code" in the shared field and, only when it is
 * "200", passes the "content" object to the subclass's parseContent; any other code yields null.
 */
package com.weibo.wemusic.data.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentParser extends BaseParser {

	protected abstract Object parseContent(JSONObject content);

	@Override
	public final Object parse(String raw) throws JSONException {
		Object result = null;
		JSONObject jsonObject = new JSONObject(raw);
		code = jsonObject.optString("code", "100000");
		if (code.equals("200")) {
			JSONObject content = jsonObject.getJSONObject("content");
			result = parseContent(content);
		}
		return result;
	}

}
