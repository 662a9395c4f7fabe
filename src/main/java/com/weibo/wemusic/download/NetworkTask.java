/*
 * Lifecycle contract that lets TaskManager and ConnectivityReceiver start, pause, resume and stop
 * each background task.
 */
package com.weibo.wemusic.download;

public abstract interface NetworkTask {
	
	public abstract boolean isPaused();

	public abstract boolean isWifiOnly();

	public abstract void start();

	public abstract void pause();

	public abstract void resume();

	public abstract void stop();

}
