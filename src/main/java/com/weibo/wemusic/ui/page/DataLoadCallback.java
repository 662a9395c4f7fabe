package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.list.RefreshListener;

final class DataLoadCallback implements RefreshListener {
    final SingerListPage owner;
 
    // shows the data no earlier than 800 ms after the page was entered
    @Override
    public final void onComplete() {
        long l = 800L;
        l -= System.currentTimeMillis() - owner.enterTime;
        // Example: data ready 300 ms after entry waits 500 ms more; after 800 ms or later it posts
        // at once.
        if (l <= 0L) {
            l = 0L;
        }
        owner.loadHelper.postDelayed(owner.createLoadTask(), l);
    }

    DataLoadCallback(SingerListPage t) {
        owner = t;
    }
}
