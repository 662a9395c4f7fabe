/*
 * Base song list extended by SingerGroup, SongMenu and the search results. It holds songs kept
 * free of duplicates through addSong, a count that is set separately, and an auto-cached flag.
 */
package com.weibo.wemusic.data.model;

import com.weibo.wemusic.util.FormatUtil;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SongList implements Serializable, Cloneable
{
	private static final long serialVersionUID = 6186622062107481250L;
    private boolean isAutoCached;
	/**
	 * count defaults to Integer.MAX_VALUE until set and is not tied to the list size.
	 */
	protected int count = Integer.MAX_VALUE;
	protected List<Song> songs = new CopyOnWriteArrayList<Song>();
	

	public void addSong(Song item)
	{
		// Duplicates are judged by the list's contains check, so a song already present is
		// skipped.
		if (!songs.contains(item))
		{
			songs.add(item);
		}
	}

	public int getCount()
	{
		return count;
	}
	
	/**
	 * 得到有效数据的长度。
	 * 
	 * @return 
	 * 			数据长度
	 */
	public int getDataSize()
	{
		return FormatUtil.isNotEmpty(songs) ? songs.size() : 0;
	}

	public List<Song> getSongs()
	{
		return songs;
	}

    public boolean isAutoCached() {
        return isAutoCached;
    }

    /**
     * Marks every current song as allowed to stay in the pool. A null or empty list is skipped.
     */
    public void setAllSongCanStay(){
    	if (FormatUtil.isNotEmpty(songs)){
    		for(Song song:songs){
    			song.setCanStayInPool(true);
    		}
    	}
    }
    
    public void setAutoCached(boolean isAutoCached) {
        this.isAutoCached = isAutoCached;
    }


    public void setCount(int count)
	{
		this.count = count;
	}
	
	/**
	 * The given list replaces the copy-on-write list as is.
	 */
	public void setSongs(List<Song> songs)
	{
		this.songs = songs;
	}

}
