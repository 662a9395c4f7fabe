/*
 * Holds two strings for a local song, an image address and lyric text, with plain getters and
 * setters.
 */
package com.weibo.wemusic.data.model;

/**
 * 本地歌曲信息
 */
public class LocalSongInfo {
	
	private String imageUrl;
	private String lyric;
	
	public String getImageUrl() {
		return imageUrl;
	}
	public String getLyric() {
		return lyric;
	}
	
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setLyric(String lyric) {
		this.lyric = lyric;
	}
}
