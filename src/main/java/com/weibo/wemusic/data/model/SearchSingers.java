/*
 * Carries singer search results as a reported count and a singer list.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchSingers implements Serializable {
private static final long serialVersionUID = 1L;
	
	/**
	 * count is set on its own and can differ from the list length that getDataSize reports.
	 */
	private int count;
	
	private ArrayList<Singer> singers;
	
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
		// A null list counts as 0 rather than throwing.
		return this.singers == null ? 0 : this.singers.size();
	}
	
	/**
	 * 获取搜索到的歌手对象列表
	 * @return
	 */
	public ArrayList<Singer> getSingers() {
		return this.singers;
	}
	
	/**
	 * 设置结果数目
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * 设置搜索到的歌手对象列表
	 * @param singers
	 */
	public void setSingers(ArrayList<Singer> singers) {
		this.singers = singers;
	}
}
