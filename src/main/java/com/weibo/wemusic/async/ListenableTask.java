/*
 * Adds one optional TaskFinishedListener to NormalAsyncTask: onPostExecute runs the base handling
 * and then passes the result to it on the UI thread, while onCancelled clears it first.
 */
package com.weibo.wemusic.async;

/**
 * 主要区别在于：系统自定的任务无法提供监听功能，只能依赖onPostExecute()函数<br>
 * 而该类的派生类，则可以使用setListener()函数来提供监听功能，当Task完成时进行响应.
 * 
 */
public abstract class ListenableTask extends NormalAsyncTask<RequestParams, Object, TaskResult> {

    /** notified when the task finishes */
    private TaskFinishedListener listener;

    public final void setListener(TaskFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onTaskFinished(result);
        }
    }

    /**
     * Final, so subclasses cannot replace the clearing.
     */
    @Override
    protected final void onCancelled() {
        listener = null;
        super.onCancelled();
    }
}
