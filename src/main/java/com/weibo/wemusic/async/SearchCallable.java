/*
 * Runs a search fetch on a worker thread after storing its task id in SearchTask.sequence, which
 * marks it as the newest search.
 */
package com.weibo.wemusic.async;

import java.util.concurrent.Callable;

final class SearchCallable implements Callable {

    final SearchTask owner;

    SearchCallable(SearchTask task) {
        this.owner = task;
    }

    @Override
    public Object call() throws Exception {
        SearchTask.sequence.set(owner.taskId);
        Object result = owner.fetch();
        return result;
    }
}
