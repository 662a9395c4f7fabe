/*
 * Handles the end of one delete-play-history operation: a success removes it from the owner's
 * deleteHistoryOps and saves that list; either way it joins the completed list, which sets the
 * owner's deleteHistoryRunning flag before updateBusyState and the operation's postExecute run.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.data.model.offline.history.DeleteHistorySongOperation;

import java.util.ArrayList;

/**
 * 执行删除播放历史任务结束监听器
 * 
 */
final class DeleteHistorySongListener implements IOperationExecutedListener {

    final OfflineOperationManager owner;
    // 具体操作对象
    private final DeleteHistorySongOperation op;
    // 已执行完毕的操作列表
    private final ArrayList completedOpList;
    // 需要执行的操作总数
    private final int operationCount;

    DeleteHistorySongListener(OfflineOperationManager owner,
            DeleteHistorySongOperation op,
            ArrayList completedOpList,
            int operationCount) {
        this.owner = owner;
        this.op = op;
        this.completedOpList = completedOpList;
        this.operationCount = operationCount;
    }

    @Override
    public void onOperationExecuted(TaskResult task, boolean result) {
        if (result) {
            // 执行成功，直接删除操作
            owner.deleteHistoryOps.remove(op);
            // 更新操作列表中的数据
            owner.saveDeleteHistory();
        }

        // Failed operations count as completed as well and stay in deleteHistoryOps.
        completedOpList.add(op);
        // 判断是否所有操作记录都已处理完毕
        owner.deleteHistoryRunning = completedOpList.size() < operationCount;

        owner.updateBusyState();

        op.postExecute(task);
    }
}
