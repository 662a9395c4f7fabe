/*
 * Generic serializable holder for one list of items plus two counters, count and filterCount, both
 * starting at 0. Subclasses reach list and count directly because they are protected, while
 * filterCount is private and is only reached through its accessors.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.List;

public class JsonDataListTemplate<T> implements Serializable {

	private static final long serialVersionUID = 1185722500251401460L;

	protected List<T> list;
	protected int count = 0;
	
	private int filterCount = 0;
	
	

	public int getCount() {
		return count;
	}

	public int getFilterCount() {
		return filterCount;
	}

	public List<T> getList() {
		return list;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public void setFilterCount(int filterCount) {
		this.filterCount = filterCount;
	}
	
	public void setList(List<T> list) {
		this.list = list;
	}
}
