/*
 * Runnable that writes the owner's cacheSongsOps through
 * OfflineOperationDao.replaceOperationsOfType6, reading the list when run rather than when built.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.data.database.OfflineOperationDao;

/**
 * 保存自动缓存试听歌曲的并发操作
 * 
 */
final class SaveCacheSongsTask implements Runnable {

    final OfflineOperationManager owner;

    SaveCacheSongsTask(OfflineOperationManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OfflineOperationDao.replaceOperationsOfType6(owner.cacheSongsOps);
    }
}
