/*
 * When the song adapter has rows, smooth-scrolls the list over 200 ms so that position 1 sits at
 * the top with no offset.
 */
package com.weibo.wemusic.ui.page;

final class ScrollToTopTask
    implements Runnable
{

    final LocalSongsPage page;

    ScrollToTopTask(LocalSongsPage localsongspage)
    {
        page = localsongspage;
    }

    public final void run()
    {
        if(page.songAdapter.getCount() > 0)
            page.listView.smoothScrollToPositionFromTop(1, 0, 200);
    }
}
