/*
 * Callback interface that hands a single integer count to its implementer.
 */
package com.weibo.wemusic.data.list;

public interface CountListener {

	void onCountChanged(int count);
}
