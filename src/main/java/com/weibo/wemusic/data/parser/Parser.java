/*
 * Common contract: parse turns a raw response string into a model object, a code or null,
 * depending on the implementation.
 */
package com.weibo.wemusic.data.parser;

import org.json.JSONException;

public interface Parser {

	public Object parse(String raw) throws JSONException;
}
