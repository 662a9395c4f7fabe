/*
 * Combined search results list (type 16, page size 10). It holds songs through AbstractSongList,
 * plus singers, albums, their server counts and a newest song, all taken from a SearchResultList.
 * search cancels pending work, clears old results, stores the URL-encoded keyword in listId and
 * starts a refresh. parseResponse saves the songs, updates the auto-cache flag and total, and
 * replaces the singers, albums, counts and newest song only on the first page. Later pages append
 * songs only. The singer and album lists are returned directly, so callers share them.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Album;
import com.weibo.wemusic.data.model.SearchResultList;
import com.weibo.wemusic.data.model.Singer;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.FormatUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SearchAllList extends AbstractSongList {

    /**
     * 歌手列表
     */
    private CopyOnWriteArrayList<Singer> singers;

    /**
     * 专辑列表
     */
    private CopyOnWriteArrayList<Album> albums;

    /**
     * 最新发布歌曲
     */
    private Song newSong;

    /**
     * 歌手数量
     */
    private int singerCount;

    /**
     * 专辑数量
     */
    private int albumCount;

    /**
     * 关键字发生改变
     */
    private boolean keywordChanged;

    /**
     * No keyword is given here, so listId is set later by search.
     */
    protected SearchAllList() {
        super(16);

        singers = new CopyOnWriteArrayList<Singer>();
        albums = new CopyOnWriteArrayList<Album>();

        title = MusicApplication.getInstance().getResources()
                .getString(R.string.list_search);

        pageSize = 10;
    }

    public SearchAllList(String keyword) {
        // The keyword goes to the superclass unencoded, while search stores its keyword
        // URL-encoded in listId.
        super(16, keyword);

        singers = new CopyOnWriteArrayList<Singer>();
        albums = new CopyOnWriteArrayList<Album>();

        title = MusicApplication.getInstance().getResources()
                .getString(R.string.list_search);

        pageSize = 10;
    }

    @Override
    protected final Parser createRequest() {
        return new SimpleParser(SearchResultList.class);
    }

    @Override
    protected final String buildPageUrl(int page) {
        String url = null;
        
        // Both branches format page 1 with listId and pageSize. The branch only clears the flag,
        // and the page argument is not used.
        if (keywordChanged) {
            keywordChanged = false;
            url = String.format(ApiUrls.searchSongWithSinger, 1, listId,
                    pageSize);
        } else {
            url = String.format(ApiUrls.searchSongWithSinger, 1, listId,
                    pageSize);
        }
        
        return url;
    }

    @Override
    protected final String buildRangeUrl(int page) {
        // Range requests use the given page with listId and pageSize (10).
        return String.format(ApiUrls.searchSongWithSinger, page, listId,
                pageSize);
    }

    @Override
    protected final void afterLoad() {
    }

    @Override
    protected final boolean parseResponse(TaskResult taskResult) {
        boolean result = true;

        int page = (Integer) ((RequestTask) taskResult.getTask())
                .getResult();

        if (taskResult.getContent() instanceof SearchResultList) {
            SearchResultList list = (SearchResultList) taskResult.getContent();
            SongDataManager.saveSongList(list);
            
            // 当前列表是否是自动缓存列表
            setAutoCached(list.isAutoCached());

            boolean isNewSize = false;
            // The total changes only when the server count differs. Example: held 30 and server 42
            // sets the total to 42 and isNewSize to true, which is passed to applyResults.
            if (getTotalCount() != list.getCount()) {
                setTotalCount(list.getCount());
                isNewSize = true;
            }
            List<String> songs = SongDataManager.extractSongKeys(
                    list.getSongs(), true);
            int dataSize = list.getDataSize();
            if (page <= 1) {
                // Example: a first page of 8 results (8 ≤ 10) resets the page counter to 1.
                if (dataSize <= pageSize) {
                    this.page = 1;
                }

                ArrayList<Album> albumList = list.getAlbums();
                // Albums and singers are cleared even when the server returns none, so no earlier
                // search's entries remain.
                albums.clear();
                if (FormatUtil.isNotEmpty(albumList)) {
                    albums.addAll(albumList);
                }

                ArrayList<Singer> singerList = list.getSingers();
                singers.clear();
                if (FormatUtil.isNotEmpty(singerList)) {
                    singers.addAll(singerList);
                }

                // These are server totals and can exceed the sizes of the album and singer lists
                // held.
                this.albumCount = list.getAlbumCount();
                this.singerCount = list.getSingerCount();
                this.newSong = list.getNewSong();

                // 从服务获取到最新的歌曲列表, 准备进行更新
                super.applyResults(songs, isNewSize);
            } else {
                // Later pages append songs only; singers, albums and counts keep their first-page
                // values.
                this.page = page;
                addSongsAndNotify(songs);
            }
        } else {
            result = false;
        }

        return result;
    }

    // #################################################################
    // 控制方法

    /**
     * 搜索
     * 
     * @param keyword
     *            搜索关键字
     */
    public final void search(String keyword) {
        // The order is: cancel pending work, clear singers, albums and the base list, then set the
        // encoded keyword and the flag before startRefresh builds the first URL from listId.
        cancel();
        // 在进行新的搜索之前, 清空以前的缓存
        clearResults();
        listId = URLEncoder.encode(keyword);
        keywordChanged = true;
        startRefresh();
    }

    /**
     * 清除缓冲的结果
     */
    public final void clearResults() {
        // The counts and newSong are not reset here; they change on the next first-page response.
        albums.clear();
        singers.clear();

        reset();
    }

    // ################################################################
    // 单独的数据列表

    /**
     * 获取专辑列表
     * 
     * @return 专辑列表
     */
    public final CopyOnWriteArrayList<Album> getAlbums() {
        return albums;
    }

    /**
     * 获取歌手列表
     * 
     * @return 歌手列表
     */
    public final CopyOnWriteArrayList<Singer> getSingers() {
        return singers;
    }

    /**
     * 获取总结果数量(最后更新于返回列表, 并不一定与 listSize 相等)
     * 
     * @return 返回的总的结果数量(歌手+专辑+歌曲)
     */
    public final int getResultCount() {
        // The null checks give 0 for a missing list. Example: 3 albums, 2 singers and 10 songs
        // give 15.
        int albumSize = albums == null ? 0 : albums.size();
        int singerSize = singers == null ? 0 : singers.size();

        return albumSize + singerSize + getSongCount();
    }

    /**
     * 获取歌手数量
     * 
     * @return 歌手总数量
     */
    public final int getSingerCount() {
        return singerCount;
    }

    /**
     * 获取专辑数量
     * 
     * @return 专辑总数量
     */
    public final int getAlbumCount() {
        return albumCount;
    }

    /**
     * 获取最新发布歌曲
     * 
     * @return 最新发布歌曲信息, 如果没有最新发布, 对象为 null;
     */
    public final Song getNewSong() {
        return newSong;
    }

}
