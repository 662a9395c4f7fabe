/*
 * Load step for LocalSongsPage. When the page reports no adapter, it passes the song source to
 * onListFlag if the count is non-negative. It then schedules a ScanRefreshTask to call loadData
 * after getLoadDelay milliseconds.
 */
package com.weibo.wemusic.ui.page;

final class LocalSongsPollTask implements Runnable
{
    final LocalSongsPage page;

    LocalSongsPollTask(LocalSongsPage localsongspage)
    {
        page = localsongspage;
    }

    public final void run()
    {
        if(page.hasAdapter())
            return;
        if(page.songSource.getSongCount() >= 0)
            page.onListFlag(page.songSource, true);
        page.loadHelper.postDelayed(new ScanRefreshTask(this), page.getLoadDelay());
    }
}
