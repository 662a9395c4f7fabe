/*
 * Holds the dynamic sections of the main page: poll lists, a poll of new songs, popular songs,
 * music-man songs, one podcast song and topics. Each count is set apart from its list and is not
 * derived from it. isEmptyData decides whether any section has content. The two topic methods
 * change the collected flag in place on the Topic objects held in topicList, so any other holder
 * of those same objects sees the change.
 */
package com.weibo.wemusic.data.model;

import com.weibo.wemusic.util.FormatUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 仅记录动态数据
 */
public class MainDynamicData implements Serializable {
    
    private static final long serialVersionUID = 2478953771584338925L;

    /**
     * 主页-精选推荐
     */
    /**
     * 歌单数量
     */
    private int pollListCount;

    /**
     * 歌单列表
     */
    private List<Poll> pollLists;
    
    /**
     * 最新歌曲列表
     */
    private Poll newSong;
    
    /**
     * 最热歌单数量
     */
    private int popularSongCount;

    /**
     * 最热歌单列表
     */
    private List<Song> popularSongList;
    
    /**
     * 播音达人数量
     */
    private int musicManCount;

    /**
     * 播音达人列表
     */
    private List<Song> musicManList;
    
    /**
     * 综艺专区数量
     */
    private int podcastCount;

    /**
     * 综艺专区
     */
    private Song podcast;
    
    /**
     * 主题推荐
     */
    private int topicCount;

    /**
     * Topics shown on the page. This is the only list whose items the class itself modifies,
     * through resetTopicCollected and toggleTopicCollected.
     */
    private List<Topic> topicList;
    
    public int getMusicManCount() {
        return musicManCount;
    }

    public List<Song> getMusicManList() {
        return musicManList;
    }

    public Poll getNewSong() {
        return newSong;
    }
    
    public int getPodcastCount() {
        return podcastCount;
    }

    public Song getPodcast() {
        return podcast;
    }
    
    public int getPollListCount() {
        return pollListCount;
    }

    public List<Poll> getPollLists() {
        return pollLists;
    }

    public int getPopularSongCount() {
        return popularSongCount;
    }

    public List<Song> getPopularSongList() {
        return popularSongList;
    }
    
    public int getTopicCount() {
        return topicCount;
    }

    public List<Topic> getTopicLists() {
        return topicList;
    }
    
    /**
     * 是否为空数据
     */
    public boolean isEmptyData() {
        boolean empty = false;
        
        // All four lists must fail FormatUtil.isNotEmpty before the single-item sections are
        // examined. The count fields play no part, so topicCount 5 with no topic items still reads
        // as empty.
        if (!FormatUtil.isNotEmpty(pollLists) 
                && !FormatUtil.isNotEmpty(popularSongList)
                && !FormatUtil.isNotEmpty(musicManList) 
                && !FormatUtil.isNotEmpty(topicList)) {
            // The new-song poll counts as empty when it is null, or when its song list is null or
            // has no items. The podcast counts only by being non-null. Both must be empty for the
            // whole result to be true.
            if ((newSong == null || newSong.getNewList() == null || newSong.getNewList().size() <= 0)
                    && podcast == null) {
                empty = true;
            }
        }
        return empty;
    }
    
    /**
     * 清空收藏的标示
     */
    public void resetTopicCollected() {
        // Clears the collected flag on every topic. The loop is skipped when FormatUtil reports
        // the list empty.
        if (FormatUtil.isNotEmpty(topicList)) {
            for (Topic topic : topicList) {
                topic.setCollected(false);
            }
        }
    }

    public void setMusicManCount(int musicManCount) {
        this.musicManCount = musicManCount;
    }

    public void setMusicManList(List<Song> musicManList) {
        this.musicManList = musicManList;
    }

    public void setNewSong(Poll newSong) {
        this.newSong = newSong;
    }
    
    public void setPodcastCount(int podcastCount) {
        this.podcastCount = podcastCount;
    }
    
    public void setPodcast(Song podcast) {
        this.podcast = podcast;
    }
    
    public void setPollListCount(int pollListCount) {
        this.pollListCount = pollListCount;
    }

    public void setPollLists(List<Poll> pollLists) {
        this.pollLists = pollLists;
    }

    public void setPopularSongCount(int popularSongCount) {
        this.popularSongCount = popularSongCount;
    }

    public void setPopularSongList(List<Song> popularSongList) {
        this.popularSongList = popularSongList;
    }
    
    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public void setTopicLists(List<Topic> topicLists) {
        this.topicList = topicLists;
    }
    
    /**
     * 话题是否收藏了
     * @param isFav
     * @param topicId
     */
    public void toggleTopicCollected(boolean isFav, String topicId) {
        if (FormatUtil.isNotEmpty(topicList)) {
            for (Topic topic : topicList) {
                // Each topic's id is compared with topicId, and the loop stops at the first match.
                // Only one topic changes even if ids repeat, and if nothing matches every topic is
                // left untouched.
                if (topic.getId().equals(topicId)) {
                    topic.setCollected(isFav);
                    break;
                }
            }
        }
    }
}
