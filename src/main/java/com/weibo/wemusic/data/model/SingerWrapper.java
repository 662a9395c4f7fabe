/*
 * Wraps a Singer with a song list and paging counts. combine merges another wrapper's songs into
 * this one.
 */
package com.weibo.wemusic.data.model;

import android.text.TextUtils;

import com.weibo.wemusic.util.FormatUtil;

import java.util.List;

public class SingerWrapper
{
	private Singer singer;

	private int count;

	private int perPageCount;

	private List<Song> songs;

	public SingerWrapper combine(SingerWrapper oSingerWrapper)
	{
		// If the other wrapper has no songs, nothing changes. A null argument throws here.
		if (!FormatUtil.isNotEmpty(oSingerWrapper.getSongs()))
			return this;
		if (!FormatUtil.isNotEmpty(getSongs()))
		{
			// With no songs of its own, this wrapper adopts the other's list object itself, so
			// later changes to that list show through both wrappers.
			setSongs(oSingerWrapper.getSongs());
		}
		else
		{
			for (Song old : oSingerWrapper.getSongs())
			{
				// Otherwise only songs not already present are appended, in their existing order.
				// Counts and per-page counts are not merged.
				if (!songs.contains(old))
				{
					songs.add(old);
				}
			}
		}
		return this;
	}

	public int getCount()
	{
		return count;
	}

	public int getPerPageCount()
	{
		return perPageCount;
	}

	public Singer getSinger()
	{
		// Creates an empty Singer on first access, so a non-null result does not show that a
		// singer was set. isSingerValidate checks the name and the id instead.
		if (singer == null)
		{
			singer = new Singer();
		}
		return singer;
	}

	public List<Song> getSongs()
	{
		return songs;
	}

	public boolean isSingerValidate()
	{
		return this.singer != null && !TextUtils.isEmpty(this.singer.getSingerName()) && this.singer.getSingerId() != 0;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setPerPageCount(int perPageCount)
	{
		this.perPageCount = perPageCount;
	}

	public void setSinger(Singer singer)
	{
		this.singer = singer;
	}

	public void setSongs(List<Song> songs)
	{
		this.songs = songs;
	}
}
