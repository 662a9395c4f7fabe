/*
 * Handles the end of one automatic-cache song operation: on success it drops the operation from
 * the owner's cacheSongsOps and saves that list, then records the completion, refreshes the
 * owner's busy state and calls the operation's postExecute.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.data.model.offline.collect.BaseCacheSongsOperation;

import java.util.ArrayList;

/**
 * 执行自动缓存下载任务监听器
 * 
 */
final class CacheSongsOperationListener implements IOperationExecutedListener {

    final OfflineOperationManager owner;
    // 具体操作对象
    private final BaseCacheSongsOperation op;
    // 已执行完毕的操作列表
    private final ArrayList completedOpList;
    // 需要执行的操作总数
    private final int operationCount;

    CacheSongsOperationListener(OfflineOperationManager owner, BaseCacheSongsOperation op,
            ArrayList completedOpList, int operationCount) {
        this.owner = owner;
        this.op = op;
        this.completedOpList = completedOpList;
        this.operationCount = operationCount;
    }

    @Override
    public void onOperationExecuted(TaskResult task, boolean result) {
        if (result) {
            // 执行成功，直接删除操作
            owner.cacheSongsOps.remove(op);
            // 更新操作列表中的数据
            owner.saveCacheSongs();
        }
        // Failed operations are counted as completed too, so the batch still ends; they just stay
        // in cacheSongsOps.
        completedOpList.add(op);
        // 判断是否需要的列表是否全部执行完毕
        owner.cacheSongsRunning = completedOpList.size() < operationCount;

        owner.updateBusyState();

        op.postExecute(task);
    }
}
