/*
 * Runnable that, when run, calls loadData on the BaseListFragment passed to its constructor.
 */
package com.weibo.wemusic.ui.page;

final class BaseListRefreshRunnable implements Runnable {
    final BaseListFragment owner;

    BaseListRefreshRunnable(BaseListFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        owner.loadData();
    }
}
