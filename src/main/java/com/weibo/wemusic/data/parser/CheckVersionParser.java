/*
 * Parses a version-check reply: when the envelope code is "200", Gson maps the "content" object
 * onto CheckVersion; otherwise the result is null.
 */
package com.weibo.wemusic.data.parser;

import com.weibo.wemusic.data.model.CheckVersion;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckVersionParser extends BaseParser {

	@Override
	public final Object parse(String raw) throws JSONException {
		CheckVersion result = null;
		JSONObject jsonObject = new JSONObject(raw);
		code = jsonObject.optString("code", "100000");
		if (code.equals("200"))
		{
			// getJSONObject throws JSONException if "content" is missing, so a "200" reply without
			// content fails instead of returning null.
			JSONObject content = jsonObject.getJSONObject("content");
			result = GsonHelper.fromJson(content.toString(), CheckVersion.class);
		}
		return result;
	}

}
