/*
 * Callbacks for sending, cancelling, inserting topics and mentioning friends while sharing.
 */
package com.weibo.wemusic.ui.page.weibo;

public interface ShareCallback {

	public void onSend(boolean isContentChanged);

	public void onShareCancel();

	public void onInsertTopic();

	public void onMentionFriend();
}
