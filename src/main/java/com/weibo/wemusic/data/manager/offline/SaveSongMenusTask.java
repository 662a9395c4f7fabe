/*
 * Runnable that writes the owner's songMenuOps through
 * OfflineOperationDao.replaceOperationsOfType2, using the list as it is at run time.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.data.database.OfflineOperationDao;

/**
 * 保存云歌单歌曲列表的并发操作
 * 
 */
final class SaveSongMenusTask implements Runnable {

    final OfflineOperationManager owner;

    SaveSongMenusTask(OfflineOperationManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OfflineOperationDao.replaceOperationsOfType2(owner.songMenuOps);
    }
}
