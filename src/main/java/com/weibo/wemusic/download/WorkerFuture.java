/*
 * Wraps a DownloadBase's worker; done runs once the task ends, whether it finished or was
 * cancelled, and reports the outcome to the main-thread handler.
 */
package com.weibo.wemusic.download;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class WorkerFuture extends FutureTask {

    final DownloadBase owner;

    WorkerFuture(DownloadBase owner, Callable callable) {
        super(callable);
        this.owner = owner;
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    protected final void done() {
        Object result = null;
        try {
            // Returns without waiting, because done runs only after the task has ended.
            result = get();
        } catch (InterruptedException e) {
          // An interrupt is logged, and the code falls through to post what 1 with a null result.
          Log.w("AbsDownAsyncTask", e);
        } catch (ExecutionException e) {
            // A failure inside doInBackground is rethrown on the pool thread, unwrapped from the
            // ExecutionException, and no message is posted.
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // Cancellation posts what 3 with no data, which leads to onCancelled.
            DownloadBase.handler.obtainMessage(3, new DownloadBase.TaskResult<Object>(owner, (Object[]) null)).sendToTarget();
            return;
        } catch (Throwable t) {
            throw new RuntimeException("An error occured while executing doInBackground()", t);
        }
        DownloadBase.handler.obtainMessage(1, new DownloadBase.TaskResult(owner, result)).sendToTarget();
    }
}
