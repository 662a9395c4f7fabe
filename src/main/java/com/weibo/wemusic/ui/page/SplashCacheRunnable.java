/*
 * Reports the stored online-song count for this device. It builds a request URL from the push
 * device id, the literal song_cache_num and the count, then submits it to the shared GET request
 * pool. SplashTaskCallback finishes the splash activity when the request ends.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.database.OnlineSongDao;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.sina.push.store.PushPreferences;

final class SplashCacheRunnable implements Runnable {

    final SplashActivity activity;

    SplashCacheRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int count = OnlineSongDao.getSongCount();
        String deviceId = PushPreferences.getDeviceId(this.activity);
        String url = String.format(ApiUrls.cachedSongsCollect,
                deviceId,
                "song_cache_num",
                count);
        GetRequestPool.getInstance().getOrCreate(
                url,
                new SimpleParser(),
                new SplashTaskCallback(this),
                null);
    }

}
