/*
 * Singer first-publication song list (type 12) whose songs are also grouped by publication date.
 * parseResponse reads a SingerGroup, extracts song keys and replaces the list on the first page.
 * When a new key appears, it regroups the keys by publication date and sorts the dates with
 * KeyComparator. release and notifyChanged regroup in the same way, and afterLoad saves a fresh
 * grouping through SongDataManager. getSongsByDate and getDates return null until the first
 * grouping has run.
 */
package com.weibo.wemusic.data.list;

import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.KeyComparator;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.SingerGroup;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SingerGroupList extends AbstractSongList {

    /**
     * 当前歌曲发售日期
     */
    private String currentDate;

    /**
     * 按发售日期分组的歌曲列表
     */
    private Map<String, List<String>> songsByDate;

    /**
     * 排序后的日期列表
     */
    private List<String> dates;

    public SingerGroupList() {
        super(12);

        this.title = MusicApplication.getInstance().getString(
                R.string.singer_fispub);
    }

    /**
     * 从切分组的歌曲列表中提取日期列表
     * 
     * @param songGroups
     *            待抽取日期数据的数组
     * @return 排序后的日期列表
     */
    private List<String> extractDates(Map<String, List<String>> songGroups) {
        // The result stays null rather than empty when no non-empty date key exists. Keys from
        // groupByPubDate are never empty, so null means there were no groups.
        List<String> dates = null;

        String date = null;
        for (Map.Entry<String, List<String>> group : songGroups.entrySet()) {
            date = group.getKey();
            if (!TextUtils.isEmpty(date)) {
                // The list is created on the first non-empty key and stays non-empty, so it is
                // created only once.
                if (!FormatUtil.isNotEmpty(dates)) {
                    dates = new ArrayList<String>();
                }
                dates.add(date);
            }
        }

        // 对日期手动排序
        if (FormatUtil.isNotEmpty(dates)) {
            // The order comes from KeyComparator, not from string order.
            Collections.sort(dates, new KeyComparator());
        }

        return dates;
    }

    /**
     * 将传入的歌曲数组通过歌曲的发售日期进行分组
     * 
     * @param songs
     *            传入的歌曲键值列表
     * @return 返回分组后的歌曲列表
     */
    private static Map<String, List<String>> groupByPubDate(
            List<String> songs) {
        // A HashMap has no defined key order, which is why extractDates sorts the dates
        // afterwards.
        Map<String, List<String>> group = new HashMap<String, List<String>>();

        // 将歌曲按日期分组
        List<String> groupItem = null;
        Song song = null;
        // Songs that are not found, or that have an empty publication date, are skipped. Example:
        // keys [a,b,a] whose songs share date d1 give {d1:[a,b]}, because the repeated a is added
        // once.
        for (String key : songs) {
            song = SongDataManager.getSongByKey(key);
            if (song != null) {
                String pub = song.getPubDate();
                if (!TextUtils.isEmpty(pub)) {
                    // 按发售时间分组, 同时去重复
                    groupItem = group.get(pub);
                    if (groupItem == null) {
                        groupItem = new ArrayList<String>();
                        group.put(pub, groupItem);
                    }

                    if (!groupItem.contains(key)) {
                        groupItem.add(key);
                    }
                }
            }
        }

        return group;
    }

    @Override
    protected final Parser createRequest() {
        return new SimpleParser(SingerGroup.class);
    }

    @Override
    protected final String buildPageUrl(int page) {
        // The format receives 1 and then the given page; buildRangeUrl passes page and pageSize.
        return String.format(ApiUrls.musicmanList, 1, page);
    }

    @Override
    protected final String buildRangeUrl(int page) {
        return String.format(ApiUrls.musicmanList, page, pageSize);
    }

    @Override
    public final void afterLoad() {
        // 接受歌曲数据, 进行缓存
        SongDataManager.saveSongMap(groupByPubDate(songIds));
    }

    @Override
    protected final boolean parseResponse(TaskResult taskResult) {
        boolean result = true;

        int page = (Integer) ((RequestTask) taskResult.getTask())
                .getResult();

        int dataSize = 0;
        List<String> songs = null;
        boolean isNewSize = false;
        SingerGroup singerGroup = null;

        if (taskResult.getContent() instanceof SingerGroup) {
            singerGroup = (SingerGroup) taskResult.getContent();
            if (singerGroup != null) {
                setTotalCount(singerGroup.getCount());
                currentDate = singerGroup.getCurrentDate();
                songs = SongDataManager.extractSongKeys(singerGroup.getSongs(),
                        true);
                dataSize = singerGroup.getDataSize();
            } else {
                setTotalCount(getSongCount());
            }

            if (page <= 1) {
                if (dataSize <= pageSize) {
                    this.page = 1;
                }

                // When the key list is missing or empty, notifyError(0) is called and the songs
                // are left as they were, though the total has already been set.
                if (!FormatUtil.isNotEmpty(songs)) {
                    notifyError(0);
                } else {
                    // 从服务获取到最新的歌曲列表, 准备进行更新
                    if (songs.size() == 0) {
                        setTotalCount(0);
                        clearSongs();
                        isNewSize = false;
                    } else {
                        // 列表内容改变
                        boolean listChanged = false;

                        // Only a key that was not held before marks a change. Example: held
                        // [a,b,c] and new [a,b] leaves listChanged false, so no regrouping happens
                        // here and isNewSize is false.
                        for (String item : songs) {
                            if (!this.songIds.contains(item)) {
                                listChanged = true;
                                break;
                            }
                        }
                        // The regroup below reads this.songIds, so it runs after replaceSongs.
                        replaceSongs(songs);

                        // 如果内容发生变化, 则重新分组
                        if (listChanged) {
                            this.songsByDate = groupByPubDate(this.songIds);
                            this.dates = extractDates(this.songsByDate);
                        }

                        isNewSize = listChanged;
                    }
                    // Listeners are notified first, then a CacheLoadTask is queued on the executor
                    // to update the local cache.
                    notifyRefreshed(isNewSize);
                    // 需要更新本地缓存
                    TaskExecutor.getInstance().execute(
                            new CacheLoadTask(this));
                }
            } else {
                // Later pages record the page number and append their keys without regrouping;
                // release and notifyChanged regroup instead.
                this.page = page;
                addSongsAndNotify(songs);
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 获取当前日期
     * 
     * @return 当前日期
     */
    public final String getCurrentDate() {
        return currentDate;
    }

    public final Map<String, List<String>> getSongsByDate() {
        return this.songsByDate;
    }

    public final List<String> getDates() {
        return this.dates;
    }

    @Override
    public final void release(boolean updateView) {
        // 按发售日期重新分组, 并排序日期
        this.songsByDate = groupByPubDate(this.songIds);
        this.dates = extractDates(this.songsByDate);

        super.release(updateView);
    }

    @Override
    public final void notifyChanged(List<String> songs) {
        // 按发售日期分组
        this.songsByDate = groupByPubDate(this.songIds);
        // 排序日期
        this.dates = extractDates(this.songsByDate);

        super.notifyChanged(songs);
    }
}
