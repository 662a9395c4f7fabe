/*
 * Callback through which ListenableTask hands its TaskResult to an observer.
 */
package com.weibo.wemusic.async;

public interface TaskFinishedListener {

    /**
     * 任务完成时在UI线程上调用.
     */
    void onTaskFinished(TaskResult result);
}
