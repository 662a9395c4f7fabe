/*
 * Maps the "content" object of a reply onto WeiboList with Gson, but only when "code" is 200 and
 * "msg" is exactly "OK!"; other replies return null.
 */
package com.weibo.wemusic.data.parser;

import com.weibo.wemusic.data.model.WeiboList;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeiboListParser extends BaseParser {

	@Override
	public final Object parse(String raw) throws JSONException {
		WeiboList weiboList = null;
		JSONObject jo = new JSONObject(raw);
		// getInt and getString throw JSONException if "code" or "msg" is missing.
		int code = jo.getInt("code");
		String msg = jo.getString("msg");
		if (code == 200 && msg != null && "OK!".equals(msg)) {
			return (WeiboList) GsonHelper.fromJson(jo.getJSONObject("content")
					.toString(), WeiboList.class);
		}
		return weiboList;
	}

}
