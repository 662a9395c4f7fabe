/*
 * Generic parser for replies that carry a single "content" value. It records code, msg and content
 * in fields that subclasses reuse. It then returns the code, the raw content text or a Gson-mapped
 * object, depending on the class given to the constructor.
 */
package com.weibo.wemusic.data.parser;

import android.text.TextUtils;

import com.weibo.wemusic.util.log.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回简单内容
 */
public class SimpleParser<T> implements Parser {

	protected String code = "100000";
	
	protected String message = "";
	
	protected String content;
	
	/**
	 * When null (no-arg constructor) or String.class, the content is returned as text.
	 */
	private Class<?> dataClass;
	/**
	 * 返回的服务器代码
	 * @return
	 */
	public final String getCode() {
		return code;
	}

	public SimpleParser() {
	}

	public SimpleParser(Class<?> cls) {
		dataClass = cls;
	}

	@Override
	public Object parse(String raw) throws JSONException {
		AppLogger.info("SimpleParser",raw);
		Object result = null;
		JSONObject object = new JSONObject(raw);
		code = object.optString("code", "100000");
		message = object.optString("msg");
		content = object.optString("content");
		// With no content the code itself is the result, so {"code":"200"} returns "200".
		if (TextUtils.isEmpty(content)) {
			result = code;
		}else{
			if(dataClass != null && dataClass != String.class){
				result = GsonHelper.fromJson(content, dataClass);
			}else{
				result = content;
			}
		}
			
		return result;
	}

}
