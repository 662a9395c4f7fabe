/*
 * Runnable that waits 200 ms, then loads the stored podcast categories into its loader's items and
 * notifies the loader with true. When storage returns null, the existing items are kept, but the
 * notification still fires.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.PodcastCategory;

import java.util.List;

// 稍作延时后从本地缓存加载分类列表
final class PodcastCategoryLoadTask implements Runnable {
    
    final PodcastCategoryLoader owner;
    
    PodcastCategoryLoadTask(PodcastCategoryLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<PodcastCategory> temp = SongDataManager.getPodcastCategories();
        if (temp != null) {
            owner.items = temp;
        }
        owner.notifyStateChanged(true);
    }
    
}
