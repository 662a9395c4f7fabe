/*
 * Parses a poll-list reply; when "code" is "200", Gson maps the whole raw response, not just
 * "content", onto PollListGroup, and otherwise null is returned.
 */
package com.weibo.wemusic.data.parser;

import com.weibo.wemusic.data.model.PollListGroup;

import org.json.JSONException;
import org.json.JSONObject;

public final class PollListParser extends BaseParser {

	@Override
	public final Object parse(String raw) throws JSONException {
		PollListGroup result = null;
		JSONObject jsonObject = new JSONObject(raw);
		code = jsonObject.optString("code", "100000");
		if (code.equals("200"))
			result = GsonHelper.fromJson(raw, PollListGroup.class);

		return result;
	}

}
