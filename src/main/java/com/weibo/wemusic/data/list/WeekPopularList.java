/*
 * Weekly popular chart (type 11, page size 50), read as a single page. parseResponse copies each
 * song's popular score and change type into the song's week fields, saves the songs, then lets
 * AbstractSongList parse the response. afterLoad stores the resulting keys in slot 1. release
 * copies the current scores into the week fields before the superclass release runs.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.FormatUtil;

import java.util.List;

public final class WeekPopularList extends AbstractSongList {
    public WeekPopularList() {
        super(11);

        this.title = MusicApplication.getInstance().getString(R.string.popular_music_title);
        this.pageSize = 50;
    }

    @Override
    protected final Parser createRequest() {
        return new SimpleParser(SongList.class);
    }

    @Override
    protected final String buildPageUrl(int page) {
        // 只需要读一页
        return String.format(ApiUrls.popularWeekList, 1, page);
    }

    @Override
    protected final String buildRangeUrl(int page) {
        return String.format(ApiUrls.popularWeekList, page, this.pageSize);
    }

    @Override
    protected final void afterLoad() {
        // 在周热榜数据回来后, 存入新的键值
        SongDataManager.saveSongKeysToSlot1(this.songIds);
    }

    @Override
    public final boolean hasNextPage() {
        // Only one page is read, so no next page is ever reported.
        return false;
    }

    @Override
    public final void release(boolean updateView) {
        // 在更新歌曲列表之前, 将前一个歌曲列表中的歌曲的热度保存到增量之前, 并保存原来的变化类型
        if (FormatUtil.isNotEmpty(this.songIds)) {
            Song song = null;
            for (String key : this.songIds) {
                song = SongDataManager.getSongByKey(key);
                song.setWeekPopularScoreStr(song.getPopularScore());
                song.setWeekChangeType(song.getChangeType());
            }
        }

        super.release(updateView);
    }

    @Override
    protected final boolean parseResponse(TaskResult taskResult) {
        boolean result = true;
        int page = (Integer) ((RequestTask) taskResult.getTask())
                .getResult();

        // Any content other than a SongList returns false and the superclass never sees it.
        if (taskResult.getContent() instanceof SongList) {
            // 在周热榜数据回来后, 计算其最近一次的热度变化
            SongList songList = (SongList) taskResult.getContent();
            List<Song> songs = songList.getSongs();
            if (FormatUtil.isNotEmpty(songs)) {
                for (Song song : songs) {
                    song.setWeekPopularScoreStr(song.getPopularScore());
                    song.setWeekChangeType(song.getChangeType());
                }
            }
            // The songs are saved with their week fields set before the superclass parses the
            // response.
            SongDataManager.saveSongList(songList);

            result = super.parseResponse(taskResult);
        } else {
            result = false;
        }

        return result;
    }

}
