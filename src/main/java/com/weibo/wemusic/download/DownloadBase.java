/*
 * Runs background work in the manner of AsyncTask: a subclass supplies doInBackground, which a
 * WorkerCallable runs inside a WorkerFuture on a shared thread pool. When the future ends,
 * WorkerFuture posts a result or cancel message to a handler on the main looper, so onPostExecute,
 * onProgressUpdate and onCancelled run on the main thread. Each instance may be executed once.
 * status moves from PENDING to RUNNING on execute, and to FINISHED after onPostExecute.
 */
package com.weibo.wemusic.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class DownloadBase<Params, Progress, Result> {

    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(58);
    private static final ThreadFactory THREAD_FACTORY = new DownloadThreadFactory();
    /**
     * Keeps 4 core threads and adds more, up to 128, only once 58 tasks are queued; idle extra
     * threads end after one second. When both limits are reached, the oldest queued task is
     * discarded; because its future never runs, its owner gets no callback.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(4, 128, 1, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Static and bound to the main looper, so messages from any pool thread are handled on the
     * main thread.
     */
    static final InternalHandler handler = new InternalHandler(Looper.getMainLooper());
    /**
     * Volatile because execute writes it on the caller's thread, the handler writes FINISHED on
     * the main thread, and getStatus may read it from either.
     */
    @SuppressWarnings("rawtypes")
    private volatile DownloadStatus status = DownloadStatus.PENDING;

    public enum DownloadStatus {
        PENDING, RUNNING, FINISHED
    }
    
    abstract static class CallableBase<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    static final class TaskResult<Data> {
        final DownloadBase owner;
        final Data[] data;

        TaskResult(DownloadBase owner, Data... data) {
            this.owner = owner;
            this.data = data;
        }
    }

    static final class InternalHandler extends Handler {
        public InternalHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            // what 1 delivers the result, 2 delivers progress values and 3 delivers cancellation.
            TaskResult taskResult = (TaskResult) msg.obj;
            switch (msg.what) {
            case 1:
                // If the future was cancelled, onPostExecute receives null instead of the data.
                taskResult.owner.onPostExecute(!taskResult.owner.future.isCancelled() ? taskResult.data[0] : null);
                taskResult.owner.status = DownloadStatus.FINISHED;
                break;
            case 2:
                taskResult.owner.onProgressUpdate(taskResult.data);
                break;
            case 3:
                // Unlike case 1, this case leaves status unchanged.
                taskResult.owner.onCancelled();
                break;
            default:
                break;
            }
        }
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }
    
    protected void onCancelled() {
    }
    
    /**
     * A second call throws, whether the first run is still going or has finished. The params are
     * stored on the worker before the future is submitted.
     */
    public final DownloadBase<Params, Progress, Result> execute(Params... params) {
        if (status != DownloadStatus.PENDING) {
            switch (status) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            default:
                break;
            }
        }

        status = DownloadStatus.RUNNING;
        worker.params = (Params[]) params;
        EXECUTOR.execute(future);
        return this;
    }
    
    public final DownloadStatus getStatus() {
        return status;
    }

    /**
     * Instance fields initialise in declaration order, so worker exists before the future wraps
     * it.
     */
    private final CallableBase<Params, Result> worker = new WorkerCallable(this);
    private final FutureTask<Result> future = new WorkerFuture(this, worker);

    protected abstract Result doInBackground();

    /**
     * Each call posts its own message, and the values reach onProgressUpdate on the main thread in
     * posting order.
     */
    protected final void publishProgress(Progress... values) {
        handler.obtainMessage(2, new TaskResult(this, values)).sendToTarget();
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }
    
    /**
     * Passes true, so a thread already running doInBackground is interrupted.
     */
    public final boolean cancel() {
        return future.cancel(true);
    }
}
