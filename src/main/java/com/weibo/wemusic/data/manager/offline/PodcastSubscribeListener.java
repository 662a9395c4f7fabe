/*
 * Handles the end of one podcast subscribe or unsubscribe operation: on success it removes the
 * operation from the owner's podcastOps and saves it, then records the completion, recomputes
 * podcastRunning, refreshes the owner's busy state and runs the operation's postExecute.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.offline.IOperationExecutedListener;
import com.weibo.wemusic.data.model.offline.podcast.PodcastSubscribeOperation;

import java.util.ArrayList;

/**
 * 执行订阅/取订阅结束监听器
 * 
 */
final class PodcastSubscribeListener implements IOperationExecutedListener {

    final OfflineOperationManager owner;
    // 具体操作对象
    private final PodcastSubscribeOperation op;
    // 已执行完毕的操作列表
    private final ArrayList completedOpList;
    // 需要执行的操作总数
    private final int operationCount;

    PodcastSubscribeListener(OfflineOperationManager owner,
            PodcastSubscribeOperation op,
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
            owner.podcastOps.remove(op);
            // 更新操作列表中的数据
            owner.savePodcasts();
        }

        // Added whatever the result, so failures still let the batch finish while staying in
        // podcastOps.
        completedOpList.add(op);
        // 判断是否所有操作记录都已处理完毕
        owner.podcastRunning = completedOpList.size() < operationCount;

        owner.updateBusyState();

        op.postExecute(task);
    }
}
