/*
 * Runnable that passes the owner's podcastOps to OfflineOperationDao.replaceOperationsOfType8,
 * reading the field only when run.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.data.database.OfflineOperationDao;

/**
 * 保存播客信息的并发操作
 * 
 */
final class SavePodcastsTask implements Runnable {

    final OfflineOperationManager owner;

    SavePodcastsTask(OfflineOperationManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OfflineOperationDao.replaceOperationsOfType8(owner.podcastOps);
    }
}
