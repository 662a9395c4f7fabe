/*
 * Runnable that hands the owner's collectTopicOps to OfflineOperationDao.replaceOperationsOfType3,
 * so the list's contents at run time are what gets saved.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.data.database.OfflineOperationDao;

/**
 * 保存收藏话题歌单的并发操作
 * 
 */
final class SaveCollectTopicsTask implements Runnable {

    final OfflineOperationManager owner;

    SaveCollectTopicsTask(OfflineOperationManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OfflineOperationDao.replaceOperationsOfType3(owner.collectTopicOps);
    }
}
