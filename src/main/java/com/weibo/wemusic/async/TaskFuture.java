/*
 * Wraps a task's worker callable and, once the future completes, posts the outcome to
 * NormalAsyncTask's main-thread handler: a finished message carrying the result after a normal
 * return, or a cancelled message after cancellation.
 */
package com.weibo.wemusic.async;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * internal class being used in order to handle finishing async tasks
 */
final class TaskFuture extends FutureTask {
    final NormalAsyncTask task;

    TaskFuture(NormalAsyncTask task, Callable callable) {
        super(callable);
        this.task = task;
    }

    /**
     * Runs on whichever thread completed or cancelled the future, so get() returns at once. A
     * doInBackground exception is rethrown wrapped and no message is posted; after an interrupt
     * the result stays null and a finished message still goes out with null.
     */
    @Override
    protected final void done() {
        Object result = null;
        try {
            result = get();
        } catch (InterruptedException e) {
            Log.w("AbsNormalAsyncTask", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // The (Object[]) null cast makes data itself null rather than one null element; the
            // cancel branch of the handler never reads data.
            NormalAsyncTask.mainHandler.obtainMessage(NormalAsyncTask.WHAT_CANCELLED,
                    new NormalAsyncTask.TaskMessage(task, (Object[]) null)).sendToTarget();
            return;
        } catch (Throwable t) {
            throw new RuntimeException("An error occured while executing doInBackground()", t);
        }
        NormalAsyncTask.mainHandler.obtainMessage(NormalAsyncTask.WHAT_FINISHED,
                new NormalAsyncTask.TaskMessage(task, result)).sendToTarget();
    }
}
