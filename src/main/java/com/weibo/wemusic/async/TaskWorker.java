package com.weibo.wemusic.async;

/**
 * internal class being used in order to pass the doInBackground parameters to the future task (worker thread)
 */
final class TaskWorker extends NormalAsyncTask.WorkerCallable {
    final NormalAsyncTask task;

    TaskWorker(NormalAsyncTask task) {
        this.task = task;
    }

    @Override
    public final Object call() throws Exception {
        // Pool threads are reused, so this background priority stays on the thread for later tasks
        // too.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        return task.doInBackground(params);
    }
}
