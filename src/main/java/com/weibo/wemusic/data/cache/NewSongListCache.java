/*
 * Reads and writes one NewSongList through ObjectCache at the fixed relative path
 * /page/new_song_cache, creating a fresh ObjectCache on each call so no state is held between
 * calls.
 */
package com.weibo.wemusic.data.cache;

import android.content.Context;

import com.weibo.wemusic.data.model.NewSongList;

/**
 * 基于NewSongList的对象缓存
 * 
 */
public final class NewSongListCache {
    private static String cacheKey = "new_song_cache";

    /**
     * 构建缓存文件路径
     * 
     * @return 缓存文件路径
     */
    private static String buildCachePath() {
        String filePath = CacheManager.CACHE_DIR_PAGE + CacheManager.SPLIT + cacheKey;
        return filePath;
    }

    /**
     * 载入NewSongList
     * 
     * @param context
     * @return 最新单曲列表
     */
    public static NewSongList load(Context context) {

        String filePath = buildCachePath();
        ObjectCache cache = new ObjectCache(context, filePath);
        // load yields null for a missing file or an IO or class error, and null casts fine, but a
        // file holding another type makes this cast throw.
        NewSongList item = (NewSongList) cache.load();

        return item;
    }

    /**
     * 存储最新单曲列表到缓存文件中
     * 
     * @param context
     * @param item NewSongList
     */
    public static void save(Context context, NewSongList item) {

        String filePath = buildCachePath();
        ObjectCache cache = new ObjectCache(context, filePath);
        cache.save(item);
    }

}
