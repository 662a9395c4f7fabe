/*
 * Runnable that saves the owner's deleteHistoryOps via
 * OfflineOperationDao.replaceOperationsOfType9, taking the list as it stands when the task runs.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.data.database.OfflineOperationDao;

/**
 * 保存删除播放历史操作的并发任务
 * 
 */
final class SaveHistorySongsTask implements Runnable {

    final OfflineOperationManager owner;

    SaveHistorySongsTask(OfflineOperationManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OfflineOperationDao.replaceOperationsOfType9(owner.deleteHistoryOps);
    }
}
