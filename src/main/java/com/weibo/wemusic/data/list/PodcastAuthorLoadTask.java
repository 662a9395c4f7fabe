package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.cache2.PodcastAuthorPool;

// 稍作延时后从本地缓存加载作者列表
final class PodcastAuthorLoadTask implements Runnable {

    final PodcastAuthorListLoader owner;
    
    PodcastAuthorLoadTask(PodcastAuthorListLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // Waits 200 ms before reading the cache. An interrupt is only printed and the load
            // goes on.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Loads the owner's own author id, whatever loader was created in the meantime.
        owner.items = PodcastAuthorPool.getInstance().getAuthorIdsByKey(
                owner.authorId);
        owner.notifyStateChanged(true);
    }
}
