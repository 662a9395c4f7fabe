/*
 * Carries a task's outcome: a code, a message, the task that produced it and any parsed content.
 */
package com.weibo.wemusic.async;

/**
 * 通用任务结果
 */
public final class TaskResult {

    /**
     * 返回码
     */
    private int code;

    /**
     * 返回的消息字符串
     */
    private String message = "";

    /**
     * 任务请求实体
     */
    private ListenableTask task;

    /**
     * 结果
     */
    private Object content;

    /**
     * Leaves the code at 0, unlike the task constructor, which starts at -1.
     */
    public TaskResult() {
    }

    /**
     * 初始化为一个失败的结果，如果任务成功，必须显示指定返回成功信息。
     */
    public TaskResult(ListenableTask task) {
        this.code = -1;
        this.task = task;
        this.content = null;
    }

    public final ListenableTask getTask() {
        return task;
    }

    public final void setContent(Object content) {
        this.content = content;
    }

    public final int getCode() {
        return code;
    }

    public final void markSuccess() {
        // The only way the code becomes 200; otherwise the -1 set by the task constructor stands
        // for failure.
        code = 200;
    }

    public final Object getContent() {
        return content;
    }

    @Override
    public final String toString() {
        return "TaskResult{" + "code=" + code + ", msg='" + message + '\'' + ", task=" + task + ", content=" + content
                        + '}';
    }
}
