/*
 * Wraps a list of SongStatus entries behind a getter and setter. There is no default list, so it
 * starts as null.
 */
package com.weibo.wemusic.data.model;

import java.util.List;

public class SongStatusList
{
	private List<SongStatus> songs;

	public List<SongStatus> getSongs()
	{
		return songs;
	}

	public void setSongs(List<SongStatus> songs)
	{
		this.songs = songs;
	}
}
