package com.weibo.wemusic.ui.page;

/**
 * Posted task that asks the owning list fragment to load its data.
 */
final class RefreshRunnable2 implements Runnable {
    final BaseListFragment owner;

    RefreshRunnable2(BaseListFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        owner.loadData();
    }
}
