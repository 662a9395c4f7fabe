/*
 * Serializable record of a font entry: an integer id, a name and a download path. Each has a plain
 * getter and setter, and nothing checks or converts the values.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;

/** 
 * @ClassName: TypeFaceInfo 
 * @Description: 字体信息
 */
public class TypeFaceInfo implements Serializable {

	private static final long serialVersionUID = 6853943062658586134L;
	
	
	private int id;
	
	private String name;
	
	private String download_path;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDownload_path() {
		return download_path;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDownload_path(String download_path) {
		this.download_path = download_path;
	}
	
	
}
