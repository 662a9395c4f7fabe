/*
 * Carries album search results as a reported count and an album list. getDataSize gives the list's
 * actual length, or 0 when the list is null.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAlbums implements Serializable{
private static final long serialVersionUID = 1L;
	
	/**
	 * count is set on its own and can differ from getDataSize.
	 */
	private int count;
	
	private ArrayList<Album> albums;
	
	
	/**
	 * 获取搜索到的专辑对象列表
	 * @return
	 */
	public ArrayList<Album> getAlbums() {
		return this.albums;
	}

	/**
	 * 获取结果数目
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
		return this.albums == null ? 0 : this.albums.size();
	}

	/**
	 * 设置搜索到的专辑对象列表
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
