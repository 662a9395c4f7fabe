/*
 * Delayed step queued by LocalSongsPollTask that calls loadData on that task's page.
 */
package com.weibo.wemusic.ui.page;

final class ScanRefreshTask
    implements Runnable
{

    final LocalSongsPollTask task;

    ScanRefreshTask(LocalSongsPollTask localsongspolltask)
    {
        task = localsongspolltask;
    }

    public final void run()
    {
        task.page.loadData();
    }
}
