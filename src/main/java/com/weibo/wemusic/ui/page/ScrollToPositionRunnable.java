/*
 * Posted by WeiboCommentFragment, it calls setSelection on a later turn of the handler's looper
 * instead of inside onLoadEnd.
 */
package com.weibo.wemusic.ui.page;

final class ScrollToPositionRunnable implements Runnable {
    final WeiboCommentFragment owner;

    private final int position;

    ScrollToPositionRunnable(WeiboCommentFragment fragment, int pos) {
        owner = fragment;
        position = pos;
    }

    @Override
    public final void run() {
        owner.listView.setSelection(position);
    }
}
