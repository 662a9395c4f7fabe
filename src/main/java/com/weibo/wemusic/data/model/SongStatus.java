/*
 * Pairs a source song id with a status string. isUnknowLineStatus reports whether the status is
 * "UNKNOWN" in any letter case, and gives false when status is null.
 */
package com.weibo.wemusic.data.model;

/**
 * 
 * 歌曲的状态信息
 * 
 */
public class SongStatus
{
	private long sourceSongId;

	private String status;

	public long getSourceSongId()
	{
		return sourceSongId;
	}

	/**
	 * 获取可用性状态
	 */
	public String getStatus()
	{
		return status;
	}

	public boolean isUnknowLineStatus()
	{
		return "UNKNOWN".equalsIgnoreCase(status);
	}

	public void setSourceSongId(long sourceSongId)
	{
		this.sourceSongId = sourceSongId;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}
}
