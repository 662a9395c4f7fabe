/*
 * Builds a NewSongList from the "content" object that ContentParser passes in. The page counts are
 * read directly, the "songs" array becomes a SongList and the "recommend_ad_vo_list" array becomes
 * a CardAdList. Each array element is mapped through GsonHelper.
 */
package com.weibo.wemusic.data.parser;

import com.weibo.wemusic.data.model.NewSongList;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.model.card.CardAd;
import com.weibo.wemusic.data.model.card.CardAdList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewSongListParser extends ContentParser {

	/**
	 * Returns null for a null array and otherwise a SongList in array order; an element that is
	 * not an object stops the loop at that index, and the songs before it are kept.
	 */
	private static SongList parseSongs(JSONArray songJsonArray) {

		SongList songList = null;
		if (songJsonArray != null) {
			songList = new SongList();
			int originCount = songJsonArray.length();
			for (int i = 0; i < originCount; i++) {
				try {
					JSONObject originSong = songJsonArray.getJSONObject(i);
					Song song = GsonHelper.fromJson(originSong.toString(),
							Song.class);
					songList.addSong(song);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
			}
		}

		return songList;
	}
	
	/**
	 * Works like parseSongs but for ad cards: null in gives null out, and the first element that
	 * is not an object ends the loop with the earlier cards kept.
	 */
	private static CardAdList parseAdList(JSONArray adJsonArray)
	{
		CardAdList ad = null;
		if (adJsonArray != null) {
			ad = new CardAdList();
			int originCount = adJsonArray.length();
			for (int i = 0; i < originCount; i++) {
				try {
					JSONObject originSong = adJsonArray.getJSONObject(i);
					CardAd card = GsonHelper.fromJson(originSong.toString(),
							CardAd.class);
					ad.addCardAd(card);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
			}
		}

		return ad;
	}

	@Override
	protected final Object parseContent( JSONObject songJsonObject) {
		NewSongList result = null;

		if (songJsonObject != null) {
			result = new NewSongList();
			// optInt gives 0 when "count" or "per_page_count" is missing.
			result.setCount(songJsonObject.optInt("count"));
			result.setPerPageCount(songJsonObject.optInt("per_page_count"));
			// optJSONArray returns null for a missing key, and the helpers then return a null list
			// rather than an empty one.
			JSONArray adsJsonArray = songJsonObject.optJSONArray("songs");
			result.setSongs(parseSongs(adsJsonArray));
			JSONArray songJsonArray = songJsonObject.optJSONArray("recommend_ad_vo_list");
			result.setAdList(parseAdList(songJsonArray));
		}

		return result;
	}

}
