/*
 * Groups search completions of three kinds, singers, albums and quick search entries, each in its
 * own list that may be null.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchCompletionList implements Serializable{
private static final long serialVersionUID = 1L;
	
	private ArrayList<Singer> singers;	
	private ArrayList<Album> albums;
	private ArrayList<SearchCompletion> quick_search_list;

	public ArrayList<Album> getAlbums() {
		return this.albums;
	}
	
	/**
	 * 得到有效数据的长度。
	 * 
	 * @return 数据长度
	 */
	public int getDataSize()
	{
		// Sums the sizes of whichever lists are non-null and skips null ones. For example, 2
		// singers, no album list and 3 quick entries give 5.
		int size = 0;
		if(singers!=null)
			size += singers.size();
		if(albums!=null)
			size += albums.size();
		if(quick_search_list!=null)
			size += quick_search_list.size();
		return size;
	}
	
	public ArrayList<SearchCompletion> getQuick_search_list() {
		return this.quick_search_list;
	}
	
	public ArrayList<Singer> getSingers() {
		return this.singers;
	}
	
	public void setAlbums(ArrayList<Album> albums) {
		this.albums = albums;
	}
	public void setQuick_search_list(ArrayList<SearchCompletion> quick_search_list) {
		this.quick_search_list = quick_search_list;
	}
	public void setSingers(ArrayList<Singer> singers) {
		this.singers = singers;
	}
}
