/*
 * Parses a friends page into WeiboFriends with its cursor, total and each user's name and avatar.
 * Failure is signalled through the integer RESULT_ constants instead of a model.
 */
package com.weibo.wemusic.data.parser;

import com.weibo.wemusic.data.model.User;
import com.weibo.wemusic.data.model.WeiboFriends;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeiboFriendsParser extends BaseParser {
	/**
	 * Returned in place of a model: RESULT_FAILED for null input, and RESULT_EMPTY when a required
	 * field is missing.
	 */
	public static int RESULT_FAILED = -1;
	public static int RESULT_EMPTY = 0;
	public static int RESULT_OK = 1;

	@Override
	public final Object parse(String raw) throws JSONException {
		Object result;
		if (raw == null) {
			result = RESULT_FAILED;
		} else {
			WeiboFriends weiboFriends = new WeiboFriends();
			result = weiboFriends;
			// Malformed JSON is thrown to the caller here, before the try block, rather than
			// mapped to RESULT_EMPTY.
			JSONObject jsonObject = new JSONObject(raw);

			try {
				weiboFriends.setNextCursor(jsonObject.getInt("next_cursor"));
				weiboFriends.setTotal(jsonObject.getInt("total_number"));

				JSONArray userArray = jsonObject.getJSONArray("users");
				int length = userArray.length();
				for (int i = 0; i < length; i++) {
					User user = new User();
					JSONObject userJSON = userArray.getJSONObject(i);
					user.setName(userJSON.getString("screen_name"));
					user.setImage(userJSON.getString("avatar_hd"));
					weiboFriends.addFriends(user);
				}
			} catch (JSONException e) {
				// Any missing or mistyped field, including one inside a single user, discards the
				// friends already added and returns RESULT_EMPTY.
				result = RESULT_EMPTY;
			}
		}

		return result;
	}

}
