/*
 * Plain holder for a weather text, a code and an image URL, with getters only.
 */
package com.weibo.wemusic.data.model;

public class Weather {
	String text;
	String ycode;
	String retina_image_url;
	
	public String getText() {
		return text;
	}

	public String getYcode() {
		return ycode;
	}

	public String getRetinaImageUrl() {
		return retina_image_url;
	}
}
