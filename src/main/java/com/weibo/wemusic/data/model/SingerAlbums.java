/*
 * Carries a singer's albums as a reported count and an album list.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SingerAlbums implements Serializable {
	
	/**
	 * count is set on its own and can differ from getDataSize.
	 */
	private int count;
	
	private ArrayList<Album> albums;
	

	/**
	 * 获得歌手专辑对象列表
	 * @return
	 */
	public ArrayList<Album> getAlbums() {
		return this.albums;
	}

	/**
	 * 获得结果数目
	 * @return
	 */
	public int getCount() {
		return this.count;
	}
	
	/**
	 * 得到有效数据的长度。
	 * 
	 * @return
	 * 			数据长度
	 */
	public int getDataSize()
	{
		// A null list counts as 0.
		return this.albums == null ? 0 : this.albums.size();
	}

	/**
	 * 设置歌手专辑对象列表
	 * @param albums
	 */
	public void setAlbums(ArrayList<Album> albums) {
		this.albums = albums;
	}

	/**
	 * 设置结果数目
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}
}
