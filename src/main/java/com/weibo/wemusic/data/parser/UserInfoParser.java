/*
 * Maps a user-profile JSON object straight onto a User by copying screen_name, avatar_hd and
 * cover_image_phone; no envelope code is read, so getCode is not updated.
 */
package com.weibo.wemusic.data.parser;

import com.weibo.wemusic.data.model.User;
import com.weibo.wemusic.util.log.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户信息解析类
 */
public final class UserInfoParser extends BaseParser {
	@Override
	public final Object parse(String raw) throws JSONException {
		AppLogger.debug("UserInfoParser", raw);
		// Missing keys become empty strings, and a new User is returned even when none of them are
		// present.
		User user = new User();
		JSONObject jsonObject = new JSONObject(raw);
		user.setName(jsonObject.optString("screen_name"));
		user.setImage(jsonObject.optString("avatar_hd"));
		user.setCoverImagePhone(jsonObject.optString("cover_image_phone"));
		return user;
	}

}
