/*
 * Plain holder for one named event with a duration and two counters labelled up and down, set and
 * read through paired accessors with no checks; unset fields stay null or 0.
 */
package com.sina.push.model;

/**
 * 事件记录
 *
 */
public final class EventRecord{

	/**
	 * 事件名称
	 */
	private String name;
	/**
	 * 持续时间
	 */
	private long duration;
	/**
	 * 上行
	 */
	private long up;
	/**
	 * 下行
	 */
	private long down;

	public final String getName() {
		return this.name;
	}

	public final void setDuration(long val) {
		this.duration = val;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final long getDuration() {
		return this.duration;
	}

	public final void setUp(long up) {
		this.up = up;
	}

	public final long getUp() {
		return this.up;
	}

	public final void setDown(long down) {
		this.down = down;
	}

	public final long getDown() {
		return this.down;
	}

	public final String toString() {
		return "EventRecord:[name=" + this.name + ",duration=" + this.duration + ",up=" + this.up + ",down=" + this.down + "]";
	}
}
