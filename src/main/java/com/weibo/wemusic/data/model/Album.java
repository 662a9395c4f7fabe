package com.weibo.wemusic.data.model;

import java.io.Serializable;

/**
 * 专辑。由GsonHelper按下划线命名映射：id, name, pub_date, singer_name, img_url。
 * Serializable, since pages pass it as the "data" argument.
 */
public class Album implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String pubDate;
	private String singerName;
	private String imgUrl;

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getPubDate()
	{
		return pubDate;
	}

	public String getSingerName()
	{
		return singerName;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}
}
