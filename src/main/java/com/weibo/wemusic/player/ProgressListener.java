/*
 * Callback interface receiving playback progress as a float.
 */
package com.weibo.wemusic.player;

/**
 * 播放进度更新
 * 
 */
public interface ProgressListener {
	
	void onProgressChanged2(float progress);
}
