/*
 * Holds one search completion suggestion as a name and a singer name, both plain settable strings.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;

public class SearchCompletion implements Serializable{
private static final long serialVersionUID = 1L;
	
	private String name;
	private String singer_name;

	public String getName() {
		return this.name;
	}
	public String getSinger_name() {
		return this.singer_name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSinger_name(String singer_name) {
		this.singer_name = singer_name;
	}
}
