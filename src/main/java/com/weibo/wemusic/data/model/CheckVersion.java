/*
 * Holds the result of an update check: whether an upgrade exists, the target version, whether it
 * is forced, and the text and download address to show. Every field is set and read through plain
 * accessors.
 */
package com.weibo.wemusic.data.model;

/**
 * 版本更新
 */
public class CheckVersion {

	private boolean upgrade;
	private String version;
	private boolean force;
	
	private String info;
	private String url;
	private String intro;
	
	public String getInfo() {
		return info;
	}
	public String getIntro() {
		return intro;
	}
	public String getUrl() {
		return url;
	}
	public String getVersion() {
		return version;
	}
	public boolean isForce() {
		return force;
	}
	
	public boolean isUpgrade() {
		return upgrade;
	}
	
	
	public void setForce(boolean force) {
		this.force = force;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	
	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	@Override
	public String toString() {
		// String fields are wrapped in single quotes and booleans printed bare, so a null version
		// prints as version='null'.
		return "CheckVersion{" + "upgrade=" + upgrade + ", version='"
				+ version + '\'' + ", force=" + force + ", info='" + info
				+ '\'' + ", url='" + url + '\'' + ", intro='" + intro + '\''
				+ '}';
	}
	
}
