/*
 * Holds a page of posts together with a per-page count and a total count. addWeibos appends only
 * posts that are not already present. setWeibos replaces the contents but keeps the same list
 * object.
 */
package com.weibo.wemusic.data.model;

import com.weibo.wemusic.util.FormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeiboList implements Serializable {

	private static final long serialVersionUID = -890139036658216101L;

	public List<Weibo> weibos;

	private int perPageCount;

	private int count;
	
	public WeiboList(){
		weibos = new ArrayList<Weibo>();
	}

	/**
	 * Weibo does not override equals, so contains matches only the same instance. Two posts with
	 * equal content from separate loads are both kept.
	 */
	public void addWeibos(List<Weibo> weibos) {
		for (Weibo weibo : weibos) {
			if (!this.weibos.contains(weibo)) {
				this.weibos.add(weibo);
			}
		}
	}

	public int getDataSize() {
		return weibos.size();
	}

	public int getPerPageCount() {
		return this.perPageCount;
	}

	public int getTotalCount() {
		return this.count;
	}

	public List<Weibo> getWeibos() {
		return this.weibos;
	}

	public void setPerPageCount(int perPageCount) {
		this.perPageCount = perPageCount;
	}

	public void setTotalCount(int count) {
		this.count = count;
	}

	/**
	 * A null or empty argument leaves the list empty.
	 */
	public void setWeibos(List<Weibo> weibos) {
		this.weibos.clear();
		if (FormatUtil.isNotEmpty(weibos))
			this.weibos.addAll(weibos);
	}

}
