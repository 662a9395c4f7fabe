/*
 * Image and lyric actions that the share card asks its page to perform.
 */
package com.weibo.wemusic.ui.page.weibo;

public interface ShareImageActions {

	public void openCamera();

	public void pickFromGallery();

	public void clearLyrics();

	public void openLyricSelect();

	public void restoreImage();
}
