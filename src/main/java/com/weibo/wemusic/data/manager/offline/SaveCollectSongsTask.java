/*
 * Runnable that writes the owner's collectRadioOps through
 * OfflineOperationDao.replaceOperationsOfType1; the list is read when run, not when built.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.data.database.OfflineOperationDao;

/**
 * 保存收藏电台操作的并发任务
 * 
 */
final class SaveCollectSongsTask implements Runnable {

    final OfflineOperationManager owner;

    SaveCollectSongsTask(OfflineOperationManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OfflineOperationDao.replaceOperationsOfType1(owner.collectRadioOps);
    }
}
