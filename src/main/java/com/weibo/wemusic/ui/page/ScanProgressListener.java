/*
 * Relays the start and finish of a local scan to the page's loadHelper as messages with codes 2
 * and 1, the codes LocalSongsPage.handleMessage handles.
 */
package com.weibo.wemusic.ui.page;

import android.os.Message;

import com.weibo.wemusic.data.list.LocalList;

final class ScanProgressListener
    implements LocalList.LocalListener
{

    final LocalSongsPage page;

    ScanProgressListener(LocalSongsPage localsongspage)
    {
        page = localsongspage;
    }

    public final void onFinish()
    {
        Message message = new Message();
        message.what = 1;
        // Keep the scanning state visible for at least two seconds
        long l = System.currentTimeMillis() - page.scanStartTime;
        // Example: a finish 500 ms after scanStartTime is posted with a 1500 ms delay; a finish
        // after 2500 ms is posted at once.
        if(l < 2000L)
            page.loadHelper.sendMessageDelayed(message, 2000L - l);
        else
            page.loadHelper.sendMessage(message);
    }

    public final void onStart()
    {
        Message message = new Message();
        message.what = 2;
        page.loadHelper.sendMessage(message);
    }
}
