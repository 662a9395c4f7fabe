/*
 * Runnable that deletes every row of the t_offline_operation table, opening a writable database
 * and closing it on every path.
 */
package com.weibo.wemusic.data.manager.offline;

import android.database.sqlite.SQLiteDatabase;

import com.weibo.wemusic.data.database.DatabaseManager;

/**
 * 清除所有已存在的离线操作
 * 
 */
final class ClearOperationTableTask implements Runnable {

    final OfflineOperationManager owner;

    ClearOperationTableTask(OfflineOperationManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SQLiteDatabase database = DatabaseManager.openWriteDatabase();
        // The close call still runs when opening failed, matching the finally block below.
        if (database == null) {
            DatabaseManager.closeDatabase();
            return;
        }
        try {
            database.delete("t_offline_operation",
                    null,
                    null);
        } finally {
            DatabaseManager.closeDatabase();
        }
    }
}
