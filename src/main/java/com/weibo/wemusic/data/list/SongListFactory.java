/*
 * A singleton that turns a list type code and an id into an AbstractSongList. Lists without an id
 * are created lazily once and kept in fields. Lists with an id are cached per id in HashMaps. The
 * album, singer-home and new-song-detail lists are reused only when they are the player's current
 * playlist; otherwise they are created fresh on each call. Every method that reads or writes the
 * fields is synchronized on the instance, and clearCaches resets and forgets the menu and topic
 * caches.
 */
package com.weibo.wemusic.data.list;

import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.database.OnlineSongDao;
import com.weibo.wemusic.data.database.PodcastAuthorDao;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.PlayQueue;
import com.weibo.wemusic.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SongListFactory {
    /**
     * Each field is filled by its getter on first request and then returned unchanged. Only
     * localSongList can be replaced, through setLocalSongList.
     */
    private RecommendPodcastList sdcardList;
    private PodcastHotCache albumList;
    private PodcastNewCache artistList;

    private SingerGroupList cacheLoader;
    private PodcastDownloadList recentList;
    private PodcastListTitleCache localList;
    private RecentPlayList friendList;

    /**
     * Shared by getSongListByType and getLocalSongList, so list types 17, 20 and 21 in
     * getListByType all resolve to this one instance.
     */
    private PlaceholderList localSongList;
    private DayPopularList topicList;
    private WeekPopularList collectList;
    private SearchAllList singleListHolder;

    private CollectSongLoader albumList2;
    /**
     * Id-keyed caches. Entries are added on a miss and are only removed when clearCaches empties
     * albumMap and topicMap.
     */
    private Map<Long, OfflineSongList> authorMap;
    private Map<String, NamedSongListCache> podcastMap;
    private LocalList weiboList;
    private HistoryList searchList;
    private Map<String, MenuSongList> albumMap;
    private Map<String, PodcastProgramCache> songMap;
    private Map<String, PodcastAuthorSongList> authorCache;
    private Map<String, TopicSongLoader> topicMap;

    /**
     * 私有实例
     */
    private static final SongListFactory instance = new SongListFactory();

    /**
     * 获得工厂实例
     */
    public static SongListFactory getInstance() {
        return instance;
    }

    /**
     * 构造方法
     */
    private SongListFactory() {
        authorMap = new HashMap<Long, OfflineSongList>();
        podcastMap = new HashMap<String, NamedSongListCache>();
        albumMap = new HashMap<String, MenuSongList>();
        songMap = new HashMap<String, PodcastProgramCache>();
        authorCache = new HashMap<String, PodcastAuthorSongList>();
        topicMap = new HashMap<String, TopicSongLoader>();
    }

    /**
     * Whichever of types 17, 20 or 21 is requested first creates the list, and later calls return
     * it unchanged. If getListByType(17, ...) runs first, a later getListByType(20, ...) returns
     * that type-17 list with its title.
     */
    private synchronized PlaceholderList getSongListByType(int assignedType, String titleTxt) {
        if (localSongList == null) {
            localSongList = new PlaceholderList(assignedType, titleTxt);
        }
        return localSongList;
    }

    /**
     * Falls back to PodcastAuthorDao on a cache miss. When no author is found, it returns null and
     * caches nothing, so the next call queries again and getListByType returns null for type 26.
     */
    private synchronized PodcastAuthorSongList getPodcastAuthor(String authorId) {
        PodcastAuthorSongList result = authorCache.get(authorId);
        if (result == null) {
            PodcastAuthor author = PodcastAuthorDao.getAuthor(authorId);
            if (author != null) {
                result = new PodcastAuthorSongList(author);
                authorCache.put(authorId, result);
            }
        }
        return result;
    }

    /**
     * On a miss, loads the song from OnlineSongDao, attaches its author looked up by singer id,
     * and caches the result. This map is shared with getPodcastProgramCache, which keys entries by
     * the string form of getSourceSongId(), so the two paths share an entry only when the strings
     * are identical.
     */
    private synchronized PodcastProgramCache getPodcastSong(String songId) {
        PodcastProgramCache result = songMap.get(songId);
        if (result == null) {
            // Long.valueOf throws for ids too long for a long; getListByType catches the exception
            // and returns null.
            Song song = OnlineSongDao.getSong(Long.valueOf(songId).longValue());
            if (song != null) {
                song.setPodcastAuthor(
                        PodcastAuthorDao.getAuthor(String.valueOf(song.getSingerId())));
                result = new PodcastProgramCache(song);
                songMap.put(songId, result);
            }
        }
        return result;
    }

    private synchronized PodcastListTitleCache getLocalList() {
        if (localList == null) {
            localList = new PodcastListTitleCache();
        }
        return localList;
    }

    /**
     * The title argument comes from PreferenceUtil.getLastSchemeSrc() and is only read when the
     * shared list is first created.
     */
    private synchronized PlaceholderList getLocalSongList() {
        if (localSongList == null) {
            localSongList = new PlaceholderList(20,
                    PreferenceUtil.getLastSchemeSrc());
        }
        return localSongList;
    }

    /**
     * A null author gets a new, uncached list on every call; otherwise the list is cached under
     * the author's id.
     */
    public final synchronized PodcastAuthorSongList getPodcastAuthorSongList(
            PodcastAuthor author) {
        PodcastAuthorSongList result = null;
        if (author == null) {
            result = new PodcastAuthorSongList(null);
        } else {
            String authorId = author.getAuthorId();
            result = authorCache.get(authorId);
            if (result == null) {
                result = new PodcastAuthorSongList(author);
                authorCache.put(authorId, result);
            }
        }
        return result;
    }

    /**
     * A null song gets a new, uncached entry on every call; otherwise the entry is keyed by the
     * song's source id as a string.
     */
    public final synchronized PodcastProgramCache getPodcastProgramCache(Song song) {
        PodcastProgramCache result = null;
        if (song == null) {
            result = new PodcastProgramCache(null);
        } else {
            String songId = song.getSourceSongId() + "";
            result = songMap.get(songId);
            if (result == null) {
                result = new PodcastProgramCache(song);
                songMap.put(songId, result);
            }
        }
        return result;
    }

    /**
     * Creates and caches one list per attribute id on first request.
     */
    public final synchronized NamedSongListCache getNamedSongListCache(String attrId) {
        NamedSongListCache cache = podcastMap.get(attrId);
        if (cache == null) {
            cache = new NamedSongListCache(attrId);
            podcastMap.put(attrId, cache);
        }
        return cache;
    }

    public final synchronized OfflineSongList getOfflineSongList(long itemId) {
        OfflineSongList list = authorMap.get(itemId);
        if (list == null) {
            list = new OfflineSongList(itemId);
            authorMap.put(itemId, list);
        }
        return list;
    }

    /**
     * Only the first call creates the list, so later ids are ignored: getListByType(16, "a")
     * followed by getListByType(16, "b") returns the list built for "a". getListByType always
     * passes exactly one element, even a null listId, so it never reaches the no-argument
     * constructor.
     */
    public final synchronized SearchAllList getSearchAllList(String... targetId) {
        if (singleListHolder == null) {
            if (targetId != null && targetId.length == 1) {
                singleListHolder = new SearchAllList(targetId[0]);
            } else {
                singleListHolder = new SearchAllList();
            }
        }
        return singleListHolder;
    }

    /**
     * 根据类型获得歌曲列表
     */
    public final AbstractSongList getListByType(int listType, String listId) {
        // Each case catches any Exception from its getter, prints it and falls through to return
        // null. Codes without a case also return null.
        switch (listType) {
            case 0:
                try {
                    return getWeiboList();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case 1:
                try {
                    return getSearchList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    return getNamedSongListCache(listId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    // Types 6, 9, 18 and 27 need a non-empty, all-digit listId; any other id
                    // returns null without creating anything.
                    if (!TextUtils.isEmpty(listId) && TextUtils.isDigitsOnly(listId)) {
                        return getOfflineSongList(Long.parseLong(listId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    return getCollectSongLoader();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case 8:
                try {
                    return getFriendList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    if (!TextUtils.isEmpty(listId) && TextUtils.isDigitsOnly(listId)) {
                        return getSongMenuList(listId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    return getTopicList();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case 11:
                try {
                    return getCollectList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    return getRecentList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                try {
                    return getLocalList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                try {
                    return getSearchAllList(listId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                try {
                    return getSongListByType(17,
                            MusicApplication.getInstance().getResources()
                                    .getString(R.string.list_weibo_song));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                try {
                    if (!TextUtils.isEmpty(listId) && TextUtils.isDigitsOnly(listId)) {
                        return getTopicSongList(listId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                try {
                    return getLocalSongList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 21:
                try {
                    return getSongListByType(21,
                            MusicApplication.getInstance().getResources()
                                    .getString(R.string.list_sdcard_song));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 22:
                try {
                    return getArtistList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 23:
                try {
                    return getAlbumList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 24:
                try {
                    return getRadioList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 25:
                try {
                    return getSdcardList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 26:
                try {
                    return getPodcastAuthor(listId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 27:
                try {
                    if (!TextUtils.isEmpty(listId) && TextUtils.isDigitsOnly(listId)) {
                        return getPodcastSong(listId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 29:
                try {
                    return getAlbumSongList(listId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30:
                try {
                    return getSingerHomeSongList(listId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 31:
                try {
                    return getNewSongDetailList(listId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return null;
    }

    /**
     * Replaces the instance shared by types 17, 20 and 21.
     */
    public final synchronized void setLocalSongList(PlaceholderList playlist) {
        localSongList = playlist;
    }

    /**
     * 获取列表实例
     */
    public final synchronized MenuSongList getSongMenuList(String listId) {
        MenuSongList result = albumMap.get(listId);
        if (result == null) {
            result = new MenuSongList(listId);
            albumMap.put(listId, result);
        }
        return result;
    }

    public final synchronized CollectSongLoader getCollectSongLoader() {
        if (albumList2 == null) {
            albumList2 = new CollectSongLoader();
        }
        return albumList2;
    }

    /**
     * 获得新歌详情列表
     */
    public final synchronized NewSongDetailList getNewSongDetailList(String listId) {
        // Reuses the player's current playlist when it is a NewSongDetailList with the same id.
        // Otherwise it returns a new list that is not stored anywhere, so repeated calls give
        // different instances.
        PlayQueue controller = MusicApplication.getPlayerController();
        if (controller != null && controller.getPlaylist() instanceof NewSongDetailList) {
            NewSongDetailList playlist = (NewSongDetailList) controller.getPlaylist();
            if (playlist.getListId().equals(listId)) {
                return playlist;
            }
        }
        return new NewSongDetailList(listId);
    }

    /**
     * 获得歌手主页歌曲列表
     */
    public final synchronized SingerHomeSongList getSingerHomeSongList(String listId) {
        // Same reuse rule as getNewSongDetailList, applied to SingerHomeSongList.
        PlayQueue controller = MusicApplication.getPlayerController();
        if (controller != null && controller.getPlaylist() instanceof SingerHomeSongList) {
            SingerHomeSongList playlist = (SingerHomeSongList) controller.getPlaylist();
            if (playlist.getListId().equals(listId)) {
                return playlist;
            }
        }
        return new SingerHomeSongList(listId);
    }

    /**
     * 获得专辑歌曲列表
     */
    public final synchronized AlbumSongList getAlbumSongList(String listId) {
        // Same reuse rule as getNewSongDetailList, applied to AlbumSongList.
        PlayQueue controller = MusicApplication.getPlayerController();
        if (controller != null && controller.getPlaylist() instanceof AlbumSongList) {
            AlbumSongList playlist = (AlbumSongList) controller.getPlaylist();
            if (playlist.getListId().equals(listId)) {
                return playlist;
            }
        }
        return new AlbumSongList(listId);
    }

    public final synchronized LocalList getWeiboList() {
        if (weiboList == null) {
            weiboList = new LocalList();
        }
        return weiboList;
    }

    public final synchronized HistoryList getSearchList() {
        if (searchList == null) {
            searchList = new HistoryList();
        }
        return searchList;
    }

    public final synchronized RecentPlayList getFriendList() {
        if (friendList == null) {
            friendList = new RecentPlayList();
        }
        return friendList;
    }

    public final synchronized DayPopularList getTopicList() {
        if (topicList == null) {
            topicList = new DayPopularList();
        }
        return topicList;
    }

    public final synchronized WeekPopularList getCollectList() {
        if (collectList == null) {
            collectList = new WeekPopularList();
        }
        return collectList;
    }

    /**
     * 获得话题页列表
     */
    public final synchronized TopicSongLoader getTopicSongList(String attrId) {
        // Creates and caches one TopicSongLoader per id. clearCaches resets these loaders and
        // empties this map.
        TopicSongLoader result = topicMap.get(attrId);
        if (result == null) {
            result = new TopicSongLoader(attrId);
            topicMap.put(attrId, result);
        }
        return result;
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller affect later
     * getPodcastSong and getPodcastProgramCache lookups.
     */
    public final synchronized Map<String, PodcastProgramCache> getSongMap() {
        return songMap;
    }

    /**
     * Returns the live author cache used by getPodcastAuthor and getPodcastAuthorSongList.
     */
    public final synchronized Map<String, PodcastAuthorSongList> getAuthorCache() {
        return authorCache;
    }

    public final synchronized PodcastHotCache getAlbumList() {
        if (albumList == null) {
            albumList = new PodcastHotCache();
        }
        return albumList;
    }

    public final synchronized PodcastNewCache getArtistList() {
        if (artistList == null) {
            artistList = new PodcastNewCache();
        }
        return artistList;
    }

    public final synchronized PodcastDownloadList getRadioList() {
        if (recentList == null) {
            recentList = new PodcastDownloadList();
        }
        return recentList;
    }

    public final synchronized SingerGroupList getRecentList() {
        if (cacheLoader == null) {
            cacheLoader = new SingerGroupList();
        }
        return cacheLoader;
    }

    public final synchronized RecommendPodcastList getSdcardList() {
        if (sdcardList == null) {
            sdcardList = new RecommendPodcastList();
        }
        return sdcardList;
    }

    /**
     * 清理列表缓存
     */
    public final synchronized void clearCaches() {
        // Resets every cached MenuSongList and TopicSongLoader except the player's current list,
        // then empties both maps so later lookups build new instances. The current list keeps its
        // ids but is no longer reachable through the maps. Other caches and the fixed lists are
        // left as they are.
        AbstractSongList last = MusicApplication.getPlayer().getCurrentPlaylist();
        Iterator<Map.Entry<String, MenuSongList>> iter = albumMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, MenuSongList> entry = iter.next();
            MenuSongList collect = entry.getValue();
            if (!collect.equals(last)) {
                collect.reset();
            }
        }
        // Cleared only after the loop, because removing entries from a HashMap during entrySet
        // iteration other than through the iterator throws ConcurrentModificationException.
        albumMap.clear();
        Iterator<Map.Entry<String, TopicSongLoader>> iterator = topicMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TopicSongLoader> entry = iterator.next();
            TopicSongLoader loader = entry.getValue();
            if (!loader.equals(last)) {
                loader.reset();
            }
        }
        topicMap.clear();
    }
}
