/*
 * Reads and writes the podcast list as one serialized ArrayList of PodcastItem at
 * /page/podcastmain_cache, building a new ObjectCache on each call.
 */
package com.weibo.wemusic.data.cache;

import android.content.Context;

import com.weibo.wemusic.data.model.PodcastItem;

import java.util.ArrayList;

public final class PodcastCache {
    
    private static String cacheKey = "podcastmain_cache";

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
     * 载入Podcast列表
     * 
     * @param context
     * @return 播客列表
     */
    public static ArrayList<PodcastItem> load(Context context) {

        String filePath = buildCachePath();
        ObjectCache cache = new ObjectCache(context, filePath);
        // Unchecked cast: only the ArrayList type is checked here, so an element of the wrong type
        // fails only when that item is used, and a missing or unreadable file yields null.
        ArrayList<PodcastItem> list = (ArrayList<PodcastItem>) cache.load();

        return list;
    }

    /**
     * 存储播客列表到缓存文件中
     * 
     * @param context
     * @param list ArrayList<PodcastItem>
     */
    public static void save(Context context, ArrayList<PodcastItem> list) {

        String filePath = buildCachePath();
        ObjectCache cache = new ObjectCache(context, filePath);
        cache.save(list);
    }
}
