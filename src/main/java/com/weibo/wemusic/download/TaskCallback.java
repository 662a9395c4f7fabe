/*
 * Listener notified with a DownloadTask whenever that task changes.
 */
package com.weibo.wemusic.download;

public abstract interface TaskCallback {
	
    public abstract void onTaskChanged(DownloadTask task);
}
