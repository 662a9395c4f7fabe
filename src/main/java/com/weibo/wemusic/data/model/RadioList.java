/*
 * Keeps an ordered list of Radio objects without duplicates by Radio id, plus a count that is set
 * separately and never derived from the list.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RadioList implements Serializable
{
	private static final long serialVersionUID = 6186622062107481250L;
	
	/**
	 * count starts at Integer.MAX_VALUE until set; getDataSize gives the list's real size.
	 */
	protected int count = Integer.MAX_VALUE;
	protected List<Radio> list = new CopyOnWriteArrayList<Radio>();

	public boolean addRadio(Radio radio)
	{
		// Null radios and radios already present are rejected, and false is returned.
		if (radio != null && !list.contains(radio))
		{
			return list.add(radio);
		}
		return false;
	}

	public void clearRadios()
	{
		list.clear();
	}

	public int getCount()
	{
		return count;
	}
	
	/**
	 * 得到有效数据的长度。
	 * 
	 * @return 数据长度
	 */
	public int getDataSize()
	{
		return list.size();
	}

	public List<Radio> getRadios()
	{
		return list;
	}

	public boolean removeRadio(Radio radio)
	{
		return radio == null? false :this.list.remove(radio);
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * The caller's list replaces the copy-on-write list as is, and later add and remove calls
	 * modify that list.
	 */
	public void setRadios(List<Radio> list)
	{
		this.list = list;
	}
}
