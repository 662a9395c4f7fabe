/*
 * Extends SongList with paging data and a map that groups songs by publication date. init rebuilds
 * songMap from the inherited songs list, and both setSongs and combine call it. Adding songs
 * through addSong alone leaves the map stale until init runs again. dateList and currentDate are
 * set separately and are not derived from the map.
 */
package com.weibo.wemusic.data.model;

import com.weibo.wemusic.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingerGroup extends SongList
{
	private static final long serialVersionUID = 8630671328947173459L;

	private int perPageCount;
	
	private List<String> dateList;
	
	private Map<String, List<Song>> songMap;
	
	private long id;
	
	private String currentDate;
	
	private boolean isLocal;
    
	/**
	 * Adds the other group's count to this one and takes its per-page count. It then appends the
	 * other group's songs that are not already present and rebuilds the map. A null argument
	 * returns this unchanged. Example: counts 20 and 20 give 40.
	 */
	public SingerGroup combine(SingerGroup oSingerGroup)
	{
		if (null != oSingerGroup)
		{
			count += oSingerGroup.getCount();
			perPageCount = oSingerGroup.getPerPageCount();
			for (Song oSong : oSingerGroup.songs)
			{
				addSong(oSong);
			}
			init();
		} else {
			return this;
		}
		return this;
	}

	public int getCount()
	{
		return count;
	}

	public String getCurrentDate()
	{
		return currentDate;
	}
	
	/**
	 * 得到有效数据的长度。
	 * 
	 * @return 数据长度
	 */
	public int getDataSize()
	{
		return FormatUtil.isNotEmpty(songs) ? songs.size() : 0;
	}

	public List<String> getDateList()
	{
		return dateList;
	}

	public long getId()
	{
		return id;
	}

	public int getPerPageCount()
	{
		return perPageCount;
	}

	public Map<String, List<Song>> getSongMap()
	{
		return songMap;
	}

	public List<Song> getSongs()
	{
		return songs;
	}

	public void init()
	{
		// The map is rebuilt from scratch each time, so songs removed from the list disappear from
		// it too. With no songs, the map stays empty.
		songMap = new HashMap<String, List<Song>>();
		if (FormatUtil.isNotEmpty(songs))
		{
			List<Song> tempList = null;
			for (Song oSong : songs)
			{
				tempList = songMap.get(oSong.getPubDate());
				// A missing or empty bucket gets a fresh list. Within each date key, songs keep
				// their order from the list.
				if (!FormatUtil.isNotEmpty(tempList))
				{
					tempList = new ArrayList<Song>();
				}
				tempList.add(oSong);
				songMap.put(oSong.getPubDate(), tempList);
			}
		}
	}
	
	public boolean isLocal()
	{
		return isLocal;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setCurrentDate(String currentDate)
	{
		this.currentDate = currentDate;
	}

	public void setDateList(List<String> dateList)
	{
		this.dateList = dateList;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setLocal(boolean isLocal)
	{
		this.isLocal = isLocal;
	}

	public void setPerPageCount(int perPageCount)
	{
		this.perPageCount = perPageCount;
	}
	
	/**
	 * Setting songs rebuilds songMap immediately.
	 */
	public void setSongs(List<Song> songs)
	{
		this.songs = songs;
		init();
	}
}
