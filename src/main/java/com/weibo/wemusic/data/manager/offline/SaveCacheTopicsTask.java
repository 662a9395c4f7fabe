/*
 * Runnable that passes the owner's cacheTopicOps to OfflineOperationDao.replaceOperationsOfType4,
 * using whatever the list holds at run time.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.data.database.OfflineOperationDao;

/**
 * 保存自动缓存话题歌单的并发操作
 * 
 */
final class SaveCacheTopicsTask implements Runnable {

    final OfflineOperationManager owner;

    SaveCacheTopicsTask(OfflineOperationManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OfflineOperationDao.replaceOperationsOfType4(owner.cacheTopicOps);
    }
}
