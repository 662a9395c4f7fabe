/*
 * Runs as the remove callback for an unsubscribed row, through CancelSubscribeDialogListener's
 * owner, the fragment. It reads the author id at the stored position, updates that author through
 * the shared pool, and refreshes the new-program flag and remind dots. It then queues a
 * PodcastSubscribeOperation with the offline operation manager.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.data.model.offline.podcast.PodcastSubscribeOperation;
import com.weibo.wemusic.ui.adapter.animation.RemoveCallback;

final class CancelSubscribeAction implements RemoveCallback {

    final CancelSubscribeDialogListener owner;
    private final int position;

    CancelSubscribeAction(CancelSubscribeDialogListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void execute() {
        // The subscribe adapter's items are author id strings, so the cast reads the id directly.
        String podcastAuthorId = (String) owner.owner.subscribeAdapter.getItem(position);
        PodcastAuthor author = PodcastAuthorPool.getInstance().getAuthor(podcastAuthorId);
        // An id missing from the pool skips only this update. The flag refresh and the queued
        // operation below still run.
        if (author != null) {
            author.subscribeOrCancel();
        }
        
        owner.owner.subscribedData.updateNewProgramFlag();
        owner.owner.updateRemindDots();
        // The operation is built with false and the id, and it is queued whether or not the author
        // was found.
        PodcastSubscribeOperation operation = new PodcastSubscribeOperation(false, podcastAuthorId);
        OfflineOperationManager.getInstance().addOperation(operation);
    }
}
