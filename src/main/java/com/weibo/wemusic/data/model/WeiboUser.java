/*
 * Serializable holder for a user tied to a post: post id, user id, name, image, relation string,
 * and verification flag and type. Each member only reads or writes its field, and no value is
 * checked or converted.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;

public class WeiboUser implements Serializable {

	private static final long serialVersionUID = 234343243257321502L;

	private long weibo_id;

	private long uid;

	private String user_name;

	private String user_image;

	private String relation;

	private boolean verified;

	private String verified_type;

	public String getRelation() {
		return relation;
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

	/**
	 * Named with get rather than is, unlike the boolean getters on the other models.
	 */
	public boolean getVerified() {
		return verified;
	}

	public String getVerifiedType() {
		return verified_type;
	}

	public long getWeiboId() {
		return weibo_id;
	}

	public void setRelation(String relation) {
		this.relation = relation;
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

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setVerifiedType(String verifiedType) {
		this.verified_type = verifiedType;
	}

	public void setWeiboId(long weibo_id) {
		this.weibo_id = weibo_id;
	}
}
