/*
 * Wraps a search callable and, once it finishes or is cancelled, posts the owner's SearchState to
 * the main-thread handler.
 */
package com.weibo.wemusic.async;

import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class SearchFutureTask extends FutureTask {

    final SearchTask owner;

    SearchFutureTask(SearchTask task, Callable callable) {
        super(callable);
        this.owner = task;
    }

    @Override
    protected final void done() {
        Message msg = owner.handler.obtainMessage();
        super.done();

        try {
            // Status becomes 0 only for the search whose id is still the latest and whose get()
            // returns normally; any other search keeps -1.
            if (owner.taskId == SearchTask.sequence.get()) {
                get();
                owner.state.status = 0;
            }
        } catch (CancellationException e) {
            // ignored
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            msg.obj = owner.state;
            msg.sendToTarget();

            // Only the search whose id still matches sequence clears currentTask, so a newer
            // search's entry stays in place.
            if (owner.taskId == SearchTask.sequence.get()) {
                SearchTask.currentTask = null;
            }
        }
    }
}
