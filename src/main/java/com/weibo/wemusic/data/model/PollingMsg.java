package com.weibo.wemusic.data.model;

import java.io.Serializable;

/**
 * Serialisable holder for one polled message. The field names stay in snake_case while the
 * accessors use camelCase, so anything that fills fields by name depends on the field names.
 */
public class PollingMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String schema;
	private String icon;
	/**
	 * Both times are plain longs and read 0 until set. This class does not fix their unit.
	 */
	private long next_time;

	private long curr_time;

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the currTime
	 */
	public long getCurrTime() {
		return curr_time;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @return the nextTime
	 */
	public long getNextTime() {
		return next_time;
	}

	/**
	 * @return the schema
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param currTime
	 *            the currTime to set
	 */
	public void setCurrTime(long currTime) {
		this.curr_time = currTime;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @param nextTime
	 *            the nextTime to set
	 */
	public void setNextTime(long nextTime) {
		this.next_time = nextTime;
	}

	/**
	 * @param schema
	 *            the schema to set
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Only title, content, schema and icon are printed; next_time and curr_time are left out.
		return "PollingMsg = {\n" + "title : " + title + "\n" + "content : "
				+ content + "\n" + "schema : " + schema + "\n" + "icon : "
				+ icon + "\n" + "}";
	}

}
