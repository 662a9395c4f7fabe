/*
 * Describes a singer as a serializable bean of ids, name, photo, description, style, and like and
 * play counts. It has plain getters and setters and no validation.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;

/**
 * Singer does not override equals or hashCode, so two instances compare by reference.
 */
public class Singer implements Serializable
{
	private static final long serialVersionUID = 2L;
	
	/**
	 * singerId and singerUid are separate values. SingerWrapper.isSingerValidate treats a singerId
	 * of 0 as no singer.
	 */
	private long singerId;
	private String singerName;
	private String singerPhoto;	
	private String desc;
	private String style;
	private long singerUid;
	private long likeCount;
	private long playCount;
	
	public String getDesc()
	{
		return desc;
	}
	
	public long getLikeCount()
	{
		return likeCount;
	}
	
	public long getPlayCount()
	{
		return playCount;
	}
	
	public long getSingerId()
	{
		return singerId;
	}
	
	public String getSingerName()
	{
		return singerName;
	}
	
	public String getSingerPhoto()
	{
		return singerPhoto;
	}
	
	public long getSingerUid()
	{
		return singerUid;
	}
	
	public String getStyle()
	{
		return style;
	}
	
	public void setDesc(String desc)
	{
		this.desc = desc;
	}
	
	public void setLikeCount(long likeCount)
	{
		this.likeCount = likeCount;
	}
	
	public void setPlayCount(long playCount)
	{
		this.playCount = playCount;
	}
	
	public void setSingerId(long singerId)
	{
		this.singerId = singerId;
	}
	
	public void setSingerName(String singerName)
	{
		this.singerName = singerName;
	}
	
	public void setSingerPhoto(String singerPhoto)
	{
		this.singerPhoto = singerPhoto;
	}
	
	public void setSingerUid(long singerUid)
	{
		this.singerUid = singerUid;
	}
	
	public void setStyle(String style)
	{
		this.style = style;
	}
}
