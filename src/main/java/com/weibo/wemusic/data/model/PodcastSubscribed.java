/*
 * Holds a list of PodcastAuthor entries that starts empty and has no setter, so any change goes
 * through the returned list itself.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PodcastSubscribed implements Serializable {

    private static final long serialVersionUID = -26099112232L;

    private ArrayList<PodcastAuthor> podcast_publisher_list = new ArrayList<PodcastAuthor>();

    public ArrayList<PodcastAuthor> getPodcastSubscribedList() {
        return podcast_publisher_list;
    }
}
