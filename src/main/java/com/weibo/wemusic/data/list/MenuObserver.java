/*
 * Observer told when the menu collection refreshes or when its refresh fails.
 */
package com.weibo.wemusic.data.list;

public interface MenuObserver {

	void onRefreshed();

	void onRefreshFailed();
}
