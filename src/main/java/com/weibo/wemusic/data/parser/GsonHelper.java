/*
 * Holds a single Gson instance, built once in the static initializer, that converts between JSON
 * and the model classes for the parsers.
 */
package com.weibo.wemusic.data.parser;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
* @Package com.weibo.wemusic.data.parser
 */
public final class GsonHelper {
	private static Gson gson = null;

	private static GsonBuilder gsonBuilder = new GsonBuilder();
	static {
		// Lower-case-with-underscores naming maps a Java field such as perPageCount to the JSON
		// key "per_page_count".
		gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
		gson = gsonBuilder.create();
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	public static String toJson(Object src) {
		return gson.toJson(src);
	}
}
