/*
 * Listener told when a TaskHolder's state changes, receiving that holder.
 */
package com.weibo.wemusic.download;

public abstract interface TaskStateCallback {
	
    public abstract void onStateChanged(TaskHolder taskHolder);
}
