/*
 * Turns a popular-search reply into a HotWords object that holds the "content" string of each
 * entry in content.popular_search_vo.
 */
package com.weibo.wemusic.data.parser;

import com.weibo.wemusic.data.model.HotWords;
import com.weibo.wemusic.util.log.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HotWordsParser extends BaseParser {

	public final Object parse(String raw) throws JSONException {
		AppLogger.debug(getClass().getName(), raw);
		HotWords hotWords = null;
		// Malformed JSON is also caught below, so parse returns null instead of throwing.
		try{
			JSONObject jsonObject = new JSONObject(raw);
			code = jsonObject.optString("code", "100000");
			if (!code.equals("200"))
				return null;
			
			JSONObject content = jsonObject.getJSONObject("content");
			// getJSONArray throws when the key is missing, and the catch below turns that into a
			// null result.
			JSONArray array = content.getJSONArray("popular_search_vo");
			if (array == null)
				return null;
			
			hotWords = new HotWords();
			// If an entry is not an object or has no "content", the exception ends the loop and
			// the partly filled HotWords built so far is returned.
			for (int i = 0; i < array.length(); i++) {
				JSONObject word = array.getJSONObject(i);
				hotWords.getWords().add(word.getString("content"));
			}
		}catch(JSONException e){
			
		}
		
		return hotWords;
	}

}
