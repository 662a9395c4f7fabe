package com.sina.push.parser;

import com.sina.push.response.ACTS;
import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Parses the JSON text of a push message (PushMsgPacket's msgData) into a PushDataPacket:
 * <pre>
 * {"category":"...", "code":0,
 *  "mps":{"type":0, "title":"...", "title_args":[...], "content":"...", "content_args":[...],
 *         "desc":"...", "data":"...", "tts":"...", "badge":"...", "sound":"...", "icon":"...",
 *         "vibrate":0, "launch_image":"...", "display":"...", "act_button":"..."},
 *  "acts":["funName", "arg", ...],
 *  "extra":{"handle_by_app":"1", ...}}
 * </pre>
 * Every key is optional. "data" is the payload the host app reads; a JSON object there is kept as
 * its JSON text. Each extra is kept as a string.
 */
public final class PacketParser {

	private PacketParser() {
	}

	public static PushDataPacket parse(String msgId, String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		PushDataPacket packet = new PushDataPacket();
		packet.setMsgId(msgId);
		packet.setCategory(json.optString("category", null));
		packet.setCode(json.optInt("code", 0));

		JSONObject mpsJson = json.optJSONObject("mps");
		if (mpsJson != null) {
			MPS mps = new MPS();
			mps.setType(mpsJson.optInt("type", 0));
			mps.setTitle(mpsJson.optString("title", null));
			addAll(mpsJson.optJSONArray("title_args"), mps, true);
			mps.setContent(mpsJson.optString("content", null));
			addAll(mpsJson.optJSONArray("content_args"), mps, false);
			mps.setDesc(mpsJson.optString("desc", null));
			mps.setData(mpsJson.optString("data", null));
			mps.setTts(mpsJson.optString("tts", null));
			mps.setBadge(mpsJson.optString("badge", null));
			mps.setSound(mpsJson.optString("sound", null));
			mps.setIcon(mpsJson.optString("icon", null));
			mps.setVibrate(mpsJson.optInt("vibrate", 0));
			mps.setLaunchImage(mpsJson.optString("launch_image", null));
			mps.setDisplay(mpsJson.optString("display", null));
			mps.setActButton(mpsJson.optString("act_button", null));
			packet.setMessage(mps);
		}

		JSONArray acts = json.optJSONArray("acts");
		if (acts != null && acts.length() > 0) {
			ACTS action = new ACTS();
			action.setFunName(acts.optString(0, null));
			for (int i = 1; i < acts.length(); i++) {
				action.addArg(acts.optString(i, null));
			}
			packet.addAction(action);
		}

		JSONObject extra = json.optJSONObject("extra");
		if (extra != null) {
			Iterator<String> keys = extra.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				packet.putExtra(key, extra.optString(key, null));
			}
		}
		return packet;
	}

	private static void addAll(JSONArray args, MPS mps, boolean title) {
		if (args == null) {
			return;
		}
		for (int i = 0; i < args.length(); i++) {
			if (title) {
				mps.addTitleArg(args.optString(i, null));
			} else {
				mps.addContentArg(args.optString(i, null));
			}
		}
	}
}
