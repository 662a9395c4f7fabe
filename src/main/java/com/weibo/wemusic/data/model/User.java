/*
 * Holds a user's id, name, the pinyin of the name, avatar and cover image URLs, and a flag for how
 * the info was fetched. Users are ordered by their raw name, not by namePinyin.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;

public class User implements Serializable, Comparable<User> {

	private static final long serialVersionUID = 5387602828743324066L;

	/** id of the user. */
	private long id;

	/** name of the user. */
	private String name;

	/**
	 * Set by WeiboFriends from the first character of the name. Its first letter chooses the
	 * user's group.
	 */
	private String namePinyin;
	/** avatar image url of the user. */
	private String avatarHd;
	
	private String coverImagePhone;
	
	// 是否通过OpenApi取的用户信息
	private boolean isReqUserInfoByOpenApi = false;
	

	public User() {
	}

	/**
	 * Throws if either name is null. The comparison uses String.compareTo, so order follows
	 * character code values and case changes the result.
	 */
	@Override
	public int compareTo(User dest) {
		return name.compareTo(dest.name);
	}

	public String getCoverImagePhone() {
		return coverImagePhone;
	}
	
	public long getId() {
		return id;
	}

	public String getImage() {
		return avatarHd;
	}

	public String getName() {
		return name;
	}

	public String getNamePinyin() {
		return namePinyin;
	}
	
	public boolean isGetUserInfoByOpenApi() {
		return isReqUserInfoByOpenApi;
	}

	public void setCoverImagePhone(String coverImagePhone) {
		this.coverImagePhone = coverImagePhone;
	}
	
	public void setGetUserInfoByOpenApi(boolean isReqUserInfoByOpenApi) {
		this.isReqUserInfoByOpenApi = isReqUserInfoByOpenApi;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.avatarHd = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}


}
