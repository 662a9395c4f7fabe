/*
 * Interprets the reply to a post request. A matched error_code is returned as an Integer, and a
 * reply with no error and a non-empty "mid" becomes a Weibo carrying that id. Anything else
 * returns the code field as a String.
 */
package com.weibo.wemusic.data.parser;

import android.text.TextUtils;

import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.util.log.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发微博返回结果
 */
public final class WeiboPostParser extends BaseParser {
	@Override
	public final Object parse(String raw) throws JSONException {
		JSONObject jsonObject = new JSONObject(raw);

		if (raw != null) {
			// error_code defaults to -1, which is treated as the no-error case.
			int return_code = jsonObject.optInt("error_code", -1);
			String msg = jsonObject.optString("error", "");
			AppLogger.debug("Parser", " return_code :" + return_code + "，msg:"
					+ msg);

			if (21327 == return_code) {
				return 21327;
			}

			if (21332 == return_code) {
				return 21332;
			}

			if (21302 == return_code) {
				return 21302;
			}

			if (return_code == -1) {
				// Sets code to "000000" on the no-error path even when no Weibo is built, so a
				// reply without "mid" returns "000000".
				code = "000000";
				String mid = jsonObject.optString("mid");

				if (!TextUtils.isEmpty(mid)) {
					// Long.parseLong throws NumberFormatException, not JSONException, if "mid" is
					// not a plain integer.
					long weiboId = Long.parseLong(mid);
					Weibo weibo = new Weibo();
					weibo.setWeiboId(weiboId);
					return weibo;
				}
			}
		}

		return code;
	}

}
