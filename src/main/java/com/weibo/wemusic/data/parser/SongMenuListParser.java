/*
 * Builds a SongMenuList from a song-menu reply. For code "200" it reads content.count and
 * content.list. Each list object becomes a SongMenu whose cached count comes from SongMenuDao
 * rather than from the response.
 */
package com.weibo.wemusic.data.parser;

import com.weibo.wemusic.data.database.SongMenuDao;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.SongMenuList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SongMenuListParser extends BaseParser {

	/**
	 * Skips elements that are not objects, so the list can be shorter than the array; absent
	 * optional fields default to "", 0 or false.
	 */
	private static List<SongMenu> parseSongMenus(JSONArray songMenuJsonArray)
			throws JSONException {
		List<SongMenu> songMenus = null;
		if (songMenuJsonArray != null) {
			int originCount = songMenuJsonArray.length();
			songMenus = new ArrayList<SongMenu>();
			for (int i = 0; i < originCount; i++) {
				JSONObject songMenuJsonObject = songMenuJsonArray
						.optJSONObject(i);
				if (songMenuJsonObject != null) {
					SongMenu songMenu = new SongMenu();
					String id = songMenuJsonObject.optString("id");
					songMenu.setId(id);
					songMenu.setCount(songMenuJsonObject.optInt("count"));
					songMenu
							.setUserId(songMenuJsonObject.optString("user_id"));
					songMenu.setName(songMenuJsonObject.optString("name"));
					// Looks up the locally cached count by menu id, one SongMenuDao call per menu.
					int cachedCount = SongMenuDao.getCachedCount(id);
					songMenu
							.setCachedCount(cachedCount);
					songMenu.setAutoCached(songMenuJsonObject
							.optBoolean("is_auto_cached"));
					songMenus.add(songMenu);
				}
			}
		}

		return songMenus;
	}

	@Override
	public final Object parse(String raw) throws JSONException {
		SongMenuList result = null;
		JSONObject jsonObject = new JSONObject(raw);
		code = jsonObject.optString("code", "100000");
		if (code.equals("200")) {
			JSONObject songMenuJsonObject = jsonObject.getJSONObject("content");
			if (songMenuJsonObject != null) {
				result = new SongMenuList();
				// Unlike the per-item fields, "count" and "list" are required: getInt and
				// getJSONArray throw JSONException to the caller if either is missing or of the
				// wrong type.
				result.setCount(songMenuJsonObject.getInt("count"));
				result.setList(parseSongMenus(songMenuJsonObject
						.getJSONArray("list")));
				return result;
			}
		}
		return result;
	}

}
