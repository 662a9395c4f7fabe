/*
 * Base for JSON response parsers: parseJson reads the envelope's "code" and "msg" into fields that
 * subclasses also assign directly, and getCode returns whatever code the last parse stored.
 */
package com.weibo.wemusic.data.parser;

import com.weibo.wemusic.util.log.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser implements Parser {
	/**
	 * Starts at "100000", which is also the fallback when a response has no "code".
	 */
	protected String code = "100000";
	protected String message = "";
	/**
	 * JSON解析
	 * @param json
	 * @throws org.json.JSONException
	 */
	protected final void parseJson(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		code = jsonObject.optString("code", "100000");
		message = jsonObject.optString("msg", "");
		AppLogger.debug("Parser",getClass().getName()+" ret :"+ code+message);
	}
	public String getCode()
	{
		return code;
	}
}
