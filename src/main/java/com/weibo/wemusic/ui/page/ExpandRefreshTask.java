/*
 * Runs one second after MyMusicPage sets up its views. It starts a local-song load into the weibo
 * list only when the local-scan preference is off and external storage is readable.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.util.PreferenceUtil;

final class ExpandRefreshTask implements Runnable {

    final MyMusicPage owner;

    ExpandRefreshTask(MyMusicPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!PreferenceUtil.isScanLocal() && StorageUtils.isExternalReadable()) {
            // SyncCallback redraws the page once this load finishes.
            SongListFactory.getInstance().getWeiboList().loadLocalSongs(new SyncCallback(owner));
        }
    }
}
