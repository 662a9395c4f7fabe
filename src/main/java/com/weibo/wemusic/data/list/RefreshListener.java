/*
 * A single callback with no arguments that signals completion.
 */
package com.weibo.wemusic.data.list;

public interface RefreshListener {
	
	void onComplete();
}
