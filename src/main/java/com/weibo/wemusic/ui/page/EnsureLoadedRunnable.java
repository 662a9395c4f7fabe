/*
 * Posted by CommentLoadCallback. If no adapter is attached yet, it attaches one through
 * onLoadEnd(true) and then refreshes the data.
 */
package com.weibo.wemusic.ui.page;

final class EnsureLoadedRunnable implements Runnable {
    final WeiboCommentFragment owner;

    EnsureLoadedRunnable(WeiboCommentFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        if (!owner.hasAdapter()) {
            owner.onLoadEnd(true);
            owner.reloadData();
        }
    }
}
