/*
 * Listener for the start of a load, its end with a success status, and integer progress.
 */
package com.weibo.wemusic.data.list;

public interface LoadListener {

	void onLoadStart();

	public void onLoadEnd(boolean success);

	public void onLoadProgress(int progress);
}
