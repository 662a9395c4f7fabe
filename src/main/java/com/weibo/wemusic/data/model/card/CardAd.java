/*
 * Serializable holder for one recommended ad: a schema string, an image URL, and an optional song,
 * topic or singer. Every property has a plain getter and setter with no checks, so any of them may
 * be null.
 */
package com.weibo.wemusic.data.model.card;

import com.weibo.wemusic.data.model.Singer;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.Topic;

import java.io.Serializable;

public class CardAd implements Serializable {

    private static final long serialVersionUID = 6500532815476620240L;
    private String schema;
    private String image_url;
    /**
     * Exposed as the spread podcast through getSpreadPodcast and setSpreadPodcast; Java
     * serialization writes this song and the topic and singer along with the ad, so their types
     * must be serializable whenever they are set.
     */
    private Song podcast_po;
    private Topic topic_po;
    private Singer singer_po;

    
    public String getImageUrl() {
        return image_url;
    }

    public String getSchema() {
        return schema;
    }

    public Singer getSinger() {
        return singer_po;
    }

    public Song getSpreadPodcast() {
        return podcast_po;
    }

    public Topic getTopic() {
        return topic_po;
    }

    public void setImageUrl(String imageUrl) {
        image_url = imageUrl;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setSinger(Singer singer) {
        singer_po = singer;
    }

    public void setSpreadPodcast(Song podcast) {
        podcast_po = podcast;
    }

    public void setTopic(Topic topic) {
        topic_po = topic;
    }
    
}
