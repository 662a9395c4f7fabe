/*
 * Pairs a DownloadTask with an int state; the task constructor starts the state at -1, while the
 * no-argument constructor leaves state 0 and task null.
 */
package com.weibo.wemusic.download;

/**
 * 任务信息
 */
public final class TaskHolder {
    private int state;
    private DownloadTask task;
    private Object tag;

    public TaskHolder() {
    }

    public TaskHolder(DownloadTask task) {
        this.state = -1;
        this.task = task;
        this.tag = null;
    }

    public final DownloadTask getTask() {
        return this.task;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getState() {
        return this.state;
    }
}
