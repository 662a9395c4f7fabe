/*
 * Callback that receives an operation's task result and its success flag.
 */
package com.weibo.wemusic.data.model.offline;

import com.weibo.wemusic.async.TaskResult;

public interface IOperationExecutedListener {
    public void onOperationExecuted(TaskResult result, boolean doOperator);
}
