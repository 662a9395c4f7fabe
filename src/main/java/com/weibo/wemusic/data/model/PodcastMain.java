/*
 * Holds the podcast home data as three lists: new songs, hot songs and categories. Each starts
 * empty and has no setter, so callers read and change them through the returned lists.
 */
package com.weibo.wemusic.data.model;

import java.util.ArrayList;

public class PodcastMain {

    private ArrayList<Song> new_list = new ArrayList<Song>();

    private ArrayList<Song> hot_list = new ArrayList<Song>();

    private ArrayList<PodcastCategory> category_list = new ArrayList<PodcastCategory>();

    public ArrayList<PodcastCategory> getCategoryList() {
        return this.category_list;
    }

    public ArrayList<Song> getHotList() {
        return this.hot_list;
    }

    public ArrayList<Song> getNewList() {
        return this.new_list;
    }
}
