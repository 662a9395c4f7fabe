/*
 * Reads the "podcastId" string from the JSON held in "content", reusing the code, message and
 * content fields of SimpleParser.
 */
package com.weibo.wemusic.data.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName: PodcastIdParser
* @Description: 创建节目返回结果
 */
public final class PodcastIdParser extends SimpleParser {
	@Override
	public final Object parse(String raw) throws JSONException {
		Object result = null;
		// Every failure, including a missing "content" or "podcastId", is printed and swallowed.
		// The caller then sees null, though code and message may already hold parsed values.
		try {
			JSONObject object = new JSONObject(raw);
			code = object.optString("code", "100000");
			message = object.optString("msg");
			content = object.getString("content");
			if (!TextUtils.isEmpty(content)) {
				JSONObject contentObject = new JSONObject(content);
				result = contentObject.getString("podcastId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
