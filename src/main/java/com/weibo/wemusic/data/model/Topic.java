/*
 * Holds a topic's data as a SongMenu subtype, with string fields that mirror the JSON keys in the
 * class comment. equals and hashCode use only the id inherited from SongMenu. Collections such as
 * TopicList therefore treat two topics with the same id as one. The collect date string is parsed
 * on demand into a cached Date, and setCollectDateStr clears that cache.
 */
package com.weibo.wemusic.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * { "id": Topic ID(string), "name": Topic名称(string), "recommend_image":
 * 推荐页图片(string), "image_url": 详情页上图片(string), "play_times": 播放次数(number),
 * "create_date": 创建时间(string), "update_date": 更新时间(timestamp), "collect_date":
 * 收藏时间(timestamp) }
 */
public class Topic extends SongMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String recommend_image;
	private String image_url;

	private String play_times;

	private String create_date;
	private String update_date;
	private String collect_date;
	/**
	 * Parsed form of collect_date, filled by getCollectDate. It is null when the string has not
	 * been parsed yet or could not be parsed.
	 */
	private Date mCollectDate;

	private boolean is_collected;

	private String intro; // Topic简介

	/** 排序变量，默认-1 */
	private int sort = -1;

	/**
	 * Calls id.equals directly, so this instance must have a non-null id. The exact-class check
	 * means an instance of a subclass never equals a Topic.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (Topic.class != obj.getClass()) {
			return false;
		}
		Topic other = (Topic) obj;
		if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

	/**
	 * Parses collect_date with the pattern yyyy-MM-dd HH:mm:ss and keeps the result. A string in
	 * any other form yields null. Because the cache stays null after a failure, the next call
	 * tries to parse again.
	 */
	public Date getCollectDate() {
		if(mCollectDate == null && !TextUtils.isEmpty(collect_date)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				mCollectDate = sdf.parse(collect_date);
			} catch (ParseException e) {
				mCollectDate = null;
			}
		}
		return mCollectDate;
	}

	public String getCollectDateStr() {
		return collect_date;
	}

	public String getCreateDateStr() {
		return create_date;
	}

	public String getImageUrl() {
		return image_url;
	}

	public String getIntro() {
		return intro;
	}

	public String getPlayTimes() {
		return play_times;
	}

	public String getRecommendImage() {
		return recommend_image;
	}

	public int getSort() {
		return sort;
	}
	
	public String getUpdateDateStr() {
		return update_date;
	}
	
	/**
	 * Hashes only id, which matches equals. A null id throws here.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id.hashCode();
		return result;
	}
	
	public boolean isCollected() {
		return is_collected;
	}
	
	/**
	 * Clears the cached Date so that the next getCollectDate parses the new string.
	 */
	public void setCollectDateStr(String collect_date) {
		this.collect_date = collect_date;
		mCollectDate = null;
	}

	public void setCollected(boolean is_collected) {
		this.is_collected = is_collected;
	}

	public void setCreateDateStr(String create_date) {
		this.create_date = create_date;
	}
	
	public void setImageUrl(String image_url) {
		this.image_url = image_url;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setPlayTimes(String play_times) {
		this.play_times = play_times;
	}

	public void setRecommendImage(String recommend_image) {
		this.recommend_image = recommend_image;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setUpdateDateStr(String update_date) {
		this.update_date = update_date;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Topic{");
		builder.append("mCollectDate=").append(mCollectDate);
		builder.append(", recommend_image='").append(recommend_image).append('\'');
		builder.append(", image_url='").append(image_url).append('\'');
		builder.append(", play_times='").append(play_times).append('\'');
		builder.append(", create_date='").append(create_date).append('\'');
		builder.append(", update_date='").append(update_date).append('\'');
		builder.append(", collect_date='").append(collect_date).append('\'');
		builder.append(", is_collected=").append(is_collected);
		builder.append(", intro='").append(intro).append('\'');
		builder.append(", sort=").append(sort);
		builder.append('}');
		return builder.toString();
	}
}
