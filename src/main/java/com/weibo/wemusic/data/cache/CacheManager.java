/*
 * Lazily created singleton that gives callers one place to read and write cached page data, namely
 * a podcast list and a new-song list, by forwarding to PodcastCache and NewSongListCache. The mode
 * and path constants here are read by ObjectCache and the per-type caches to build file locations.
 */
package com.weibo.wemusic.data.cache;

import android.content.Context;

import com.weibo.wemusic.data.model.NewSongList;
import com.weibo.wemusic.data.model.PodcastItem;

import java.util.ArrayList;

/**
 * 缓存管理器类，将各种缓存类统一到该类进行管理 （单例类）
 * 
 */
public final class CacheManager {
    public static final int CACHE_MODE_EXTERNAL_THEN_ROM = 1; // 优先外部储存
    public static final int CACHE_MODE_ROM_ONLY = 2; // 仅使用文件缓存

    /**
     * Appended to the external storage root only in external mode; CACHE_DIR_PAGE and SPLIT form
     * the relative file name, e.g. /page/new_song_cache.
     */
    public static final String CACHE_DIR = "///wemusic";
    public static final String CACHE_DIR_PAGE = "/page";
    public static final String SPLIT = "/";

    private static CacheManager instance = null;
    private Context context = null;

    // -------------------------各种缓存对象
    private AdCacheKey adCacheKey;
    private PodcastCache podcastCache;
    private NewSongListCache newSongCache;

    private CacheManager(Context context) {
        super();
        this.context = context;

        adCacheKey = new AdCacheKey();

        podcastCache = new PodcastCache();
        
        newSongCache = new NewSongListCache();
    }

    /**
     * 获得缓存管理器的实例对象（使用全局的ApplicationContext）
     */
    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the singleton does not
            // hold an Activity alive; the synchronized method stops two threads from creating two
            // instances.
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * 返回上次缓存的播客列表
     */
    public ArrayList<PodcastItem> getPodcasts() {
        return PodcastCache.load(this.context);
    }
    
    /**
     * 返回上次的最新单曲列表
     */
    public NewSongList getNewSongList() {
        NewSongList item = newSongCache.load(this.context);

        return item;
    }
       
    /**
     * 记录最新单曲列表到缓存文件中
     * 
     * @param newSongList NewSongList
     */
    public void saveNewSongList(NewSongList newSongList) {
        newSongCache.save(this.context, newSongList);
    }
    
    /**
     * 记录播客列表到缓存文件中
     * 
     * @param podcastList
     */
    public void savePodcasts(ArrayList<PodcastItem> podcastList) {
        PodcastCache.save(this.context, podcastList);
    }
}
