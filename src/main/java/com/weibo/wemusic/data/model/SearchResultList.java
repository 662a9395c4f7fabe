package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Songs and their count come from SongList, and getDataSize there counts songs only. Singers and
 * albums, with their own counts, are added here.
 */
public class SearchResultList extends SongList implements Serializable{
private static final long serialVersionUID = 1L;
	
	/**
	 * Both counts default to 0 and are set separately from the list sizes.
	 */
	private int singerCount;
	
	private int albumCount;
	
	private ArrayList<Singer> singers;
	
	private ArrayList<Album> albums;
	
	//搜索返回的新歌对象
	private Song new_song;
	
	/**
	 * 获取搜索到的专辑结果数目
	 * @return 
	 * 			专辑结果
	 */
	public int getAlbumCount() {
		return this.albumCount;
	}

	/**
	 * 获取搜索到的专辑对象列表
	 * @return 
	 * 			 专辑关键词搜索的专辑对象容器
	 */
	public ArrayList<Album> getAlbums() {
		return this.albums;
	}
	
	//获取搜索到的新歌对象
	public Song getNewSong() {
		return this.new_song;
	}
	
	/**
	 * 获取搜索到的歌手结果数目
	 * @return 
	 * 			歌手结果
	 */
	public int getSingerCount() {
		return this.singerCount;
	}

	/**
	 * 获取搜索到的歌手对象列表
	 * @return 
	 * 			 歌手关键词搜索的歌手对象容器
	 */
	public ArrayList<Singer> getSingers() {
		return this.singers;
	}
	
	/**
	 * 设置搜索到的专辑结果数目
	 * @param albumCount
	 */
	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}
	
	/**
	 * 设置搜索到的专辑对象列表
	 * @param albums 
	 * 			专辑关键词搜索的专辑对象容器
	 */
	public void setAlbums(ArrayList<Album> albums) {
		this.albums = albums;
	}
	
	
	/**
	 * Holds a single Song, read back by getNewSong.
	 */
	public void setNewSongs(Song new_song) {
		this.new_song = new_song;
	}
	
	/**
	 * 设置搜索到的歌手结果数目
	 * @param singerCount 
	 * 			歌手结果
	 */
	public void setSingerCount(int singerCount) {
		this.singerCount = singerCount;
	}
	
	/**
	 * 设置搜索到的歌手对象列表
	 * @param singers 
	 * 			歌手关键词搜索的歌手对象容器
	 */
	public void setSingers(ArrayList<Singer> singers) {
		this.singers = singers;
	}
}
