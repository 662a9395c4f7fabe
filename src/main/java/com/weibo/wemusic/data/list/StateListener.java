/*
 * Callback for completion, and for a result with a success flag and an error code.
 */
package com.weibo.wemusic.data.list;

public interface StateListener {

	void onDone();

	void onResult(boolean success, int errCode);
}
