/*
 * Swaps a subscription cache's item list for the subscribed author IDs held by PodcastAuthorPool,
 * replacing the reference rather than filling it.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.cache2.PodcastAuthorPool;

final class SubscriptionLoadTask implements Runnable {

    final PodcastSubscriptionCache owner;

    SubscriptionLoadTask(PodcastSubscriptionCache caller) {
        this.owner = caller;
    }

    @Override
    public void run() {
        this.owner.items = PodcastAuthorPool.getInstance().getSubscribedAuthorIds();
    }

}
