package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.list.RefreshListener;

final class CommentLoadCallback implements RefreshListener {
    final WeiboCommentFragment owner;

    CommentLoadCallback(WeiboCommentFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onComplete() {
        // wait out whatever is left of 800 ms since entering before checking the load
        owner.enterTime = 800L - (System.currentTimeMillis() - owner.enterTime);
        // enterTime now holds the remaining delay, clamped at zero. Completing 300 ms after entry
        // gives 500 ms, and completing after 1200 ms gives 0.
        owner.enterTime = owner.enterTime > 0L ? owner.enterTime : 0L;
        owner.loadHelper.postDelayed(owner.createEnsureLoadedTask(), owner.enterTime);
    }
}
