/*
 * Subscribes to or unsubscribes from one podcast author through PodcastSubscriber. The outcome is
 * reported to an optional listener. equals and hashCode both use the direction flag and the author
 * id, so two operations with the same pair are interchangeable in hash-based collections.
 */
package com.weibo.wemusic.data.model.offline.podcast;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.manager.PodcastSubscriber;
import com.weibo.wemusic.data.model.offline.BaseOfflineOperation;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;

public class PodcastSubscribeOperation extends BaseOfflineOperation {
	private static final long serialVersionUID = 2L;
	private boolean mIsSubscribe; // true:订阅; false：取消订阅
	String mAuthorId;
	
	/**
	 * Leaves the flag false, which means unsubscribe, and the author null until setAuthorId is
	 * called.
	 */
	public PodcastSubscribeOperation() {
	}
	
	public PodcastSubscribeOperation(boolean isSubscribe, String authorId) {
		mIsSubscribe = isSubscribe;
		mAuthorId = authorId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		PodcastSubscribeOperation that = (PodcastSubscribeOperation) o;

		if (mIsSubscribe != that.mIsSubscribe) {
			return false;
		}
		// Author ids are compared null-safely, so two operations with null authors and the same
		// flag are equal.
		return mAuthorId != null ? mAuthorId.equals(that.mAuthorId) : that.mAuthorId == null;
	}

	@Override
	public boolean execute(final IOperationExecutedListener listener) {
		return PodcastSubscriber.getInstance().subscribePodcasts(mIsSubscribe, mAuthorId,
				new TaskFinishedListener() {
					@Override
					public void onTaskFinished(TaskResult result) {
						if (result.getCode() == 200) {
							boolean success = false;
							// A 200 reply succeeds only when its content equals this author id; a
							// null or different content reports false.
							if (result.getContent() != null) {
								if (mAuthorId.equals(result.getContent())) {
									success = true;
								}
							}
							if (listener != null) {
								listener.onOperationExecuted(result, success);
							}
						} else if (listener != null) {
							listener.onOperationExecuted(result, false);
						}
					}

				});
	}

	public String getAuthorId() {
		return mAuthorId;
	}

	@Override
	public int hashCode() {
		// Example: subscribe with author "a" gives 31 * 1 + 97 = 128, and unsubscribe with "a"
		// gives 97.
		int result = mIsSubscribe ? 1 : 0;
		result = 31 * result + (mAuthorId != null ? mAuthorId.hashCode() : 0);
		return result;
	}

	public boolean isSubscribe() {
		return mIsSubscribe;
	}

	public void setAuthorId(String authorId) {
		mAuthorId = authorId;
	}
}
