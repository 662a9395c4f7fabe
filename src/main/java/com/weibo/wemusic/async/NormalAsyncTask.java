package com.weibo.wemusic.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs {@link #doInBackground(Object[])} on a shared thread pool and delivers the outcome on the UI thread.<br>
 * 
 * <ol>
 * <li>
 * <code>doInBackground(Params... params)</code><br>
 * Invoked on a background thread after {@link #execute(Object...)} is called.
 * </li>
 * <li>
 * <code>onPostExecute(Result result)</code><br>
 * Invoked on the UI thread once doInBackground(Params...) finishes and return the result.
 * </li>
 * <li>
 * <code>onCancelled()</code><br>
 * Invoked on the UI thread once cancel() was called on the task (instead of onPostExecute).
 * </li>
 * </ol>
 * 
 * @param <Params>
 *            The type of the parameters sent to the task upon execution.
 * @param <Progress>
 *            The type of the progress units published during the background computation.
 * @param <Result>
 *            The type of the result of the background computation.
 */
public abstract class NormalAsyncTask<Params, Progress, Result> {

    static final int WHAT_FINISHED = 1;
    static final int WHAT_PROGRESS = 2;
    static final int WHAT_CANCELLED = 3;

    /**
     * One cached pool is shared by all tasks. It adds a thread per concurrent task with no upper
     * bound and reuses idle ones.
     */
    protected static final ExecutorService executor;
    /**
     * Bound to the main looper, so every callback below runs on the UI thread whichever thread
     * posted the message.
     */
    static final InternalHandler mainHandler;
    static {
        executor = Executors.newCachedThreadPool();
        mainHandler = new InternalHandler(Looper.getMainLooper());
    }

    public static enum TaskStatus {
        /** Indicates that the task hasn't been executed yet. */
        PENDING,
        /** Indicates that the task is running. */
        RUNNING,
        /** Indicates that {@link NormalAsyncTask#onPostExecute(Object)} has finished. */
        FINISHED;
    }

    /**
     * internal class being used in worker threads in order to send the result back to the main thread
     */
    protected static final class TaskMessage<Data> {
        final NormalAsyncTask task;
        final Data[] data;

        TaskMessage(NormalAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /** our handler for posting results from threads to main thread */
    protected static final class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({
            "unchecked",
            "rawtypes"
        })
        @Override
        public final void handleMessage(Message msg) {
            final TaskMessage result = (TaskMessage) msg.obj;
            switch (msg.what) {
            case WHAT_FINISHED:
                // A cancelled future yields null instead of data[0]. Status becomes FINISHED only
                // after onPostExecute returns.
                result.task.onPostExecute(result.task.future.isCancelled() ? null : result.data[0]);
                result.task.status = TaskStatus.FINISHED;
                break;
            case WHAT_PROGRESS:
                onProgressUpdate();
                break;
            case WHAT_CANCELLED:
                // Status is left as it was. A task cancelled after execute() stays RUNNING. One
                // cancelled before it stays PENDING, so execute() is still accepted but the
                // already-cancelled FutureTask runs nothing.
                result.task.onCancelled();
                break;
            default:
                break;
            }
        }
    }

    /**
     * internal abstract {@link Callable} class that's being used internally
     * in order to pass the params to the {@link NormalAsyncTask#doInBackground(Object[])} method on background thread
     */
    protected static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private final WorkerCallable<Params, Result> worker;
    private final FutureTask<Result> future;

    /**
     * Volatile so that a FINISHED status written on the UI thread is seen by a later execute() on
     * another thread.
     */
    private volatile TaskStatus status = TaskStatus.PENDING;

    /**
     * Each instance owns exactly one worker and one future, which is why a task can run only once.
     */
    public NormalAsyncTask() {
        worker = new TaskWorker(this);
        future = new TaskFuture(this, worker);
    }

    /**
     * Override this method to perform a computation on a background thread.
     * 
     * @param params
     *            The parameters of the task.
     * @return A result {@link Object} to be passed to {@link NormalAsyncTask#onPostExecute(Object)}
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the main thread after the task has been executed.
     * Override this method can perform any result post-processing.
     * 
     * @param result
     *            The value returned from this task ({@link #doInBackground(Object[])}).
     */
    protected void onPostExecute(Result result) {}

    /**
     * Runs on the UI thread when a progress message reaches the handler.
     */
    protected static void onProgressUpdate() {}

    /**
     * Called on the UI thread after {@link #cancel()} was called.
     * 
     * Handles cancel operations to execute on the main thread (e.g. remove references or any other cleanup).
     */
    protected void onCancelled() {}

    /**
     * Executes the task with the specified parameters.<br>
     * The task returns itself (`this`) so that the caller can keep a reference to it.
     * 
     * @param params
     *            The parameters of the task.
     * @return A reference to this task so that the caller can terminate it and avoiding possible memory leaks.
     */
    @SafeVarargs
    public final NormalAsyncTask<Params, Progress, Result> execute(Params... params) {
        // Single use: both RUNNING and FINISHED throw here.
        if (status != TaskStatus.PENDING) {
            switch (status) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task:"
                        + " the task has already been executed "
                        + "(a task can be executed only once)");
            default:
                break;
            }
        }
        status = TaskStatus.RUNNING;
        // Params are stored before the future is handed to the executor, which makes them visible
        // to the pool thread.
        worker.params = params;

        // skip if the executor has been shut down
        if (executor != null && !executor.isShutdown()) {
            // If skipped, status stays RUNNING and no callback arrives unless cancel() is called.
            executor.execute(future);
        }

        return this;
    }

    /**
     * Returns <code>true</code> if this task was cancelled before it
     * completed normally.
     * 
     * @return <code>true</code> if this task was cancelled before it completed
     * 
     */
    public final boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * Attempts to cancel this task, interrupting the worker thread if it is running.
     * 
     * @return <code>true</code> if this task was cancelled, otherwise <code>false</code>.
     * 
     */
    public final boolean cancel() {
        // Interrupts the pool thread if doInBackground is running. TaskFuture.done then posts
        // WHAT_CANCELLED, so onCancelled runs on the UI thread. Returns false once the future has
        // already completed.
        return future.cancel(true);
    }
}
