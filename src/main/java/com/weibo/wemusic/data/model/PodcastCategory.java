/*
 * Describes one podcast category: an id, a name exposed as the title, an image address and a
 * separate recommendation image address.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;

/**
 * 综艺类型
 */
public class PodcastCategory implements Serializable {

	private static final long serialVersionUID = 44723435460765052L;

    private String id;

    private String img_url;

    private String name;

    private String recommend_img_url;
    
    public PodcastCategory() {
        super();
    }

    public String getCategoryId() {
        return this.id;
    }
    
    public String getImageUrl() {
        return this.img_url;
    }
    public String getRecommendImageUrl() {
    	return this.recommend_img_url;
    }
    
    /**
     * The title accessors read and write the name field, and the category-id accessors use id. The
     * accessor names do not match the stored field names.
     */
    public String getTitle() {
        return this.name;
    }

    public void setCategoryId(String id) {
        this.id = id;
    }
    
    public void setImageUrl(String imageUrl) {
        this.img_url = imageUrl;
    }
    
    public void setRecommendImageUrl(String recommend_image_url) {
    	this.recommend_img_url = recommend_image_url;
    }
    
    public void setTitle(String title) {
        this.name = title;
    }
    
    
}
