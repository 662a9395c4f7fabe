/*
 * Holds a list of podcast authors, which starts empty and has no setter here, and a total count
 * that is kept apart from the list's own size.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 综艺专区，请求播音达人列表
 */
public class PodcastAuthorList implements Serializable{

    private static final long serialVersionUID = -26099112232L;
    
    private ArrayList<PodcastAuthor> podcast_publisher_list = new ArrayList<PodcastAuthor>();

    private int count;

    public ArrayList<PodcastAuthor> getPodcastAuthorList() {
        return podcast_publisher_list;
    }
    
    public int getTotalCount() {
    	return count;
    }
}
