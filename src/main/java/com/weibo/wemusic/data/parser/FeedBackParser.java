/*
 * Reads a feedback reply as XML rather than JSON, using an XmlPullParser to take the "result"
 * attribute of a "response" element and return it as a String.
 */
package com.weibo.wemusic.data.parser;

import android.util.Xml;

import com.weibo.wemusic.util.log.AppLogger;

import java.io.StringReader;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析反馈信息
 */
public final class FeedBackParser  extends BaseParser {

	private final String responseTag = "response";
	private final String resultTag = "result";
	
	@Override
	public final Object parse(String raw) throws JSONException {
		String result = null;
		// A null input skips parsing and returns null.
		if(raw != null){
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(new StringReader(raw));
				int event = parser.getEventType();
				// Walks every event to the end of the document, so when several "response"
				// elements appear the last one wins, and one without the attribute resets the
				// result to null.
				while (XmlPullParser.END_DOCUMENT != event) {
					switch (event) {
					case XmlPullParser.START_TAG:
						// 进入某个节点
						if (responseTag.equals(parser.getName())) {
							result = parser.getAttributeValue(null, resultTag);
						}
						
						break;
					}

					event = parser.next();
				}
			} catch (Exception e) {
				// Any XML or I/O error is printed and swallowed, and the result keeps whatever was
				// read before the failure.
				e.printStackTrace();
			}
			
			AppLogger.debug("FeedBackParser", "result:"+result);
		}
		
		return result;
	}

}
