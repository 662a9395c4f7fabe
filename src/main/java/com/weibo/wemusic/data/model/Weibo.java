/*
 * Holds one post: post and user ids, author name and image, source, text, time, a keyword and a
 * recommended flag. getShowText derives the text to display from the raw text. Every other member
 * only reads or writes a field.
 */
package com.weibo.wemusic.data.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Weibo implements Serializable {

	private static final long serialVersionUID = 8348080681307321502L;

	private long weibo_id;

	private long uid;

	private String source;

	private String text;

	private String time;

	private String keyword;

	private String user_name;

	private String user_image;

	private boolean is_recommend;

	public String getKeyword() {
		return keyword;
	}

	public String getShowText() {
		if(TextUtils.isEmpty(text)) return "";
		return text.replaceAll("http://t.cn/[0-9a-zA-Z]{0,7}", "").replaceAll("（分享自.*?）|\\(分享自.*?\\)|（来自.*?）|\\(来自.*?\\)", "");
	}

	public String getSource() {
		return source;
	}

	public String getText() {
		return text;
	}

	public String getTime() {
		return time;
	}

	public long getUid() {
		return uid;
	}

	public String getUserImage() {
		return user_image;
	}

	public String getUserName() {
		return user_name;
	}

	public long getWeiboId() {
		return weibo_id;
	}

	public boolean isRecommend() {
		return is_recommend;
	}

	public void setIsRecommend(boolean is_recommend) {
		this.is_recommend = is_recommend;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUserImage(String user_image) {
		this.user_image = user_image;
	}

	public void setUserName(String user_name) {
		this.user_name = user_name;
	}

	public void setWeiboId(long weibo_id) {
		this.weibo_id = weibo_id;
	}
}
