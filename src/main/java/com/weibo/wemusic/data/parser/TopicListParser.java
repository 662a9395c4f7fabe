/*
 * Builds a TopicList from a topic reply. For code "200" it reads content.count and content.list.
 * Each list object is copied field by field onto a Topic, whose cached count is filled from
 * TopicDao.
 */
package com.weibo.wemusic.data.parser;

import com.weibo.wemusic.data.database.TopicDao;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.model.TopicList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopicListParser extends BaseParser {

	/**
	 * Entries that are not objects are skipped, so the result can be shorter than the array; each
	 * optional field falls back to "", 0 or false.
	 */
	private static List<Topic> parseTopics(JSONArray topicJsonArray)
			throws JSONException {
		List<Topic> topics = null;
		if (topicJsonArray != null) {
			int originCount = topicJsonArray.length();
			topics = new ArrayList<Topic>();
			for (int i = 0; i < originCount; i++) {
				JSONObject topicJsonObject = topicJsonArray.optJSONObject(i);
				if (topicJsonObject != null) {
					Topic topic = new Topic();
					String id = topicJsonObject.optString("id");
					topic.setId(id);
					topic.setCollected(topicJsonObject
							.optBoolean("is_collected"));
					topic.setCount(topicJsonObject.optInt("count"));
					topic.setUserId(topicJsonObject.optString("user_id"));
					topic.setName(topicJsonObject.optString("name"));
					topic.setCollectDateStr(topicJsonObject
							.optString("collect_date"));
					topic.setSort(topicJsonObject.optInt("sort"));
					// "play_times" is read with optString, so a numeric value arrives in its text
					// form.
					topic.setPlayTimes(topicJsonObject
							.optString("play_times"));
					// The cached count comes from TopicDao, keyed by topic id with one call per
					// topic, and not from the response.
					int cachedCount = TopicDao.getCachedCount(id);
					topic.setCachedCount(cachedCount);
					topic.setAutoCached(topicJsonObject
							.optBoolean("is_auto_cached"));
					topic.setRecommendImage(topicJsonObject
							.optString("recommend_image"));
					topic.setImageUrl(topicJsonObject
							.optString("image_url"));
					topic.setIntro(topicJsonObject
							.optString("intro"));
					topics.add(topic);
				}
			}
		}

		return topics;
	}

	@Override
	public final Object parse(String raw) throws JSONException {
		TopicList result = null;
		JSONObject jsonObject = new JSONObject(raw);
		code = jsonObject.optString("code", "100000");
		// Any code other than "200" skips this block and returns null.
		if (code.equals("200")) {
			JSONObject topicJsonObject = jsonObject.getJSONObject("content");
			if (topicJsonObject != null) {
				result = new TopicList();
				// getInt and getJSONArray make "count" and "list" mandatory; a missing one throws
				// JSONException out of parse instead of yielding null.
				result.setCount(topicJsonObject.getInt("count"));
				result.setList(parseTopics(topicJsonObject.getJSONArray("list")));
				return result;
			}
		}

		return result;
	}

}
