/*
 * Posted by scheduleRefresh. It first updates the subscribe empty view, then clears the from-cache
 * mark, refreshes the subscribed data and redraws the loading state and list.
 */
package com.weibo.wemusic.ui.page;

final class DelayedRefreshTask implements Runnable {

    final MyPodcastFragment owner;

    DelayedRefreshTask(MyPodcastFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateSubEmptyView(false);
        owner.subscribedData.setFromCache(false);
        owner.subscribedData.refresh();
        owner.refreshEmptyState();
        owner.subscribeAdapter.notifyDataSetChanged();
    }

}
