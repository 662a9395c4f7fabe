package com.weibo.wemusic.async;

import com.weibo.wemusic.data.model.SearchCompletionList;

/**
 * Holds a search task's status and result.
 */
public final class SearchState {
    public SearchTask task;
    /**
     * Stays -1 unless SearchFutureTask.done finds this task is still the latest one.
     */
    public int status = -1;
    public SearchCompletionList completionList;
}
