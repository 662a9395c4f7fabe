/*
 * Holds the list of podcast categories. The list starts empty and has no setter here.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 综艺专区，请求综艺分类
 */
public class PodcastCategoryList implements Serializable {

	private static final long serialVersionUID = -260353562232L;

    private ArrayList<PodcastCategory> categorys = new ArrayList<PodcastCategory>();

    public ArrayList<PodcastCategory> getCategorys() {
        return this.categorys;
    }
}
