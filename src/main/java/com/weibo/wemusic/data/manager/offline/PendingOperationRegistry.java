/*
 * Holds the pending offline operations, one list per kind, in an eagerly created singleton, and
 * compacts each list when it is set. Every setter stores the list it is given, returns early if
 * FormatUtil.isNotEmpty reports it empty, and otherwise rewrites that same list in place.
 * Collect-song operations are merged per song, radio and topic lists lose earlier duplicates, and
 * song-menu operations are cancelled or merged per menu. Only the newest cache-song operation
 * survives, podcast subscriptions are netted per id and history deletions are folded into one
 * operation, with later entries treated as newer throughout.
 */
package com.weibo.wemusic.data.manager.offline;

import android.text.TextUtils;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.offline.BaseOfflineOperation;
import com.weibo.wemusic.data.model.offline.collect.AddCollectSongsOperation;
import com.weibo.wemusic.data.model.offline.collect.BaseCacheSongsOperation;
import com.weibo.wemusic.data.model.offline.collect.BaseCollectSongOperation;
import com.weibo.wemusic.data.model.offline.collect.DeleteCollectSongsOperation;
import com.weibo.wemusic.data.model.offline.history.DeleteHistorySongOperation;
import com.weibo.wemusic.data.model.offline.menu.AddMenuSongsOperation;
import com.weibo.wemusic.data.model.offline.menu.AddSongMenuOperation;
import com.weibo.wemusic.data.model.offline.menu.BaseSongMenuOperation;
import com.weibo.wemusic.data.model.offline.menu.DeleteMenuSongsOperation;
import com.weibo.wemusic.data.model.offline.menu.DeleteSongMenuOperation;
import com.weibo.wemusic.data.model.offline.menu.RenameSongMenuOperation;
import com.weibo.wemusic.data.model.offline.podcast.PodcastSubscribeOperation;
import com.weibo.wemusic.data.model.offline.radio.BaseCollectRadioOperation;
import com.weibo.wemusic.data.model.offline.topic.BaseCacheTopicOperation;
import com.weibo.wemusic.data.model.offline.topic.BaseCollectTopicOperation;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 离线操作管理器
 * 
 */
public final class PendingOperationRegistry {

    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static PendingOperationRegistry sInstance = new PendingOperationRegistry();
    // 收藏、取消收藏等操作的集合
    private List<BaseCollectSongOperation> collectSongOperations = new CopyOnWriteArrayList<BaseCollectSongOperation>();
    // 收藏、取消收藏电台操作
    private List<BaseCollectRadioOperation> radioOperations = new CopyOnWriteArrayList<BaseCollectRadioOperation>();
    // 云歌单操作集合
    private List<BaseSongMenuOperation> songMenuOperations = new CopyOnWriteArrayList<BaseSongMenuOperation>();
    // 收藏话题歌单操作
    private List<BaseCollectTopicOperation> collectTopicOperations = new CopyOnWriteArrayList<BaseCollectTopicOperation>();
    // 自动缓存话题歌单操作
    private List<BaseCacheTopicOperation> cacheTopicOperations = new CopyOnWriteArrayList<BaseCacheTopicOperation>();
    // 自动缓存试听列表操作
    private List<BaseCacheSongsOperation> cacheSongOperations = new CopyOnWriteArrayList<BaseCacheSongsOperation>();
    // 播客订阅/取消订阅操作
    private List<PodcastSubscribeOperation> podcastOperations = new CopyOnWriteArrayList<PodcastSubscribeOperation>();
    // 删除播放历史操作
    private List<DeleteHistorySongOperation> historyOperations = new CopyOnWriteArrayList<DeleteHistorySongOperation>();

    /**
     * Private so that sInstance stays the only instance.
     */
    private PendingOperationRegistry() {
        super();
    }

    public static PendingOperationRegistry getInstance() {
        return sInstance;
    }

    // 将AddCollectSongsOperation和DeleteCollectSongsOperation各只留一个
    private void mergeCollectSongOperations() {
        // Operations of each kind are gathered so they can all be removed once their songs are
        // redistributed into at most one add and one delete operation.
        ArrayList<AddCollectSongsOperation> addedList = new ArrayList<AddCollectSongsOperation>();
        ArrayList<DeleteCollectSongsOperation> deletedList = new ArrayList<DeleteCollectSongsOperation>();
        HashMap<String, Song> songMap = new HashMap<String, Song>();

        int size = collectSongOperations.size();
        // Walks from the end, the newest operation, so the first song seen for a source song id is
        // its latest state and older entries are ignored. Example: add(s1) then delete(s1) keeps
        // the song object taken from the delete.
        for (int i = size - 1; i >= 0; i--) {
            BaseCollectSongOperation tempOperation = collectSongOperations
                    .get(i);

            if (tempOperation instanceof AddCollectSongsOperation) {
                // 收藏
                addedList.add((AddCollectSongsOperation) tempOperation);
            } else if (tempOperation instanceof DeleteCollectSongsOperation) {
                // 取消收藏
                deletedList.add((DeleteCollectSongsOperation) tempOperation);
            }

            // 同一首歌只保留最新一次操作中的状态
            List<Song> songs = tempOperation.getSongs();
            for (Song song : songs) {
                // Keyed by the source song id as a string; songs sharing that id are treated as
                // one.
                Song tempSong = songMap.get(String.valueOf(song.getSourceSongId()));
                if (tempSong == null) {
                    songMap.put(String.valueOf(song.getSourceSongId()), song);
                }
            }
        }

        // 最后的收藏操作
        AddCollectSongsOperation tempAddOperation = new AddCollectSongsOperation();
        ArrayList<Song> addSongs = new ArrayList<Song>();
        // 最后的取消收藏操作
        DeleteCollectSongsOperation tempDeleteOperation = new DeleteCollectSongsOperation();
        ArrayList<Song> deleteSongs = new ArrayList<Song>();
        // The surviving song's own isCollected flag, not the kind of operation it came from,
        // decides whether it goes to the add or the delete side.
        Set<Map.Entry<String, Song>> songEntrys = songMap.entrySet();
        for (Map.Entry<String, Song> entry : songEntrys) {
            Song tempSong = entry.getValue();
            if (tempSong.isCollected()) {
                addSongs.add(tempSong);
            } else {
                deleteSongs.add(tempSong);
            }
        }
        // Only add and delete operations are replaced; any other subclass in the list keeps its
        // place, and the merged ones are appended at the end, add before delete.
        collectSongOperations.removeAll(addedList);
        // An empty side adds no operation, so the list may end with none of either kind.
        if (!addSongs.isEmpty()) {
            tempAddOperation.setSongs(addSongs);
            collectSongOperations.add(tempAddOperation);
        }

        collectSongOperations.removeAll(deletedList);
        if (!deleteSongs.isEmpty()) {
            tempDeleteOperation.setSongs(deleteSongs);
            collectSongOperations.add(tempDeleteOperation);
        }
    }

    // 通用的去除重复元素方法。保留最新的操作项
    private static void removeDuplicateOperations(
            List<? extends BaseOfflineOperation> operations) {
        // size is fixed before the loop; removing index i only shifts later elements, so indexes
        // below i stay valid for the next step.
        int size = operations.size();
        boolean found = false;

        // Works backwards and drops element i whenever an equal operation sits after it, so the
        // last copy stays. Example: [A, B, A] checks B (no match), then the first A, which matches
        // index 2 and is removed, giving [B, A].
        for (int i = size - 1; i >= 0; i--) {
            BaseOfflineOperation tempOperation = operations.get(i);

            // 如果是最后一个元素，直接进行下一次循环
            if (i == size - 1) {
                continue;
            }

            // A view over the later elements, rebuilt each step because the list may have shrunk.
            List<? extends BaseOfflineOperation> subList = operations.subList(
                    i + 1,
                    operations.size());

            for (BaseOfflineOperation operation : subList) {
                if (operation.equals(tempOperation)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                operations.remove(i);
                // Reset so the next element starts unmarked.
                found = false;
            }
        }
    }

    public void setCollectSongOperations(
            List<BaseCollectSongOperation> operations) {
        // The caller's list is kept by reference and merged in place, so the caller sees the
        // result.
        this.collectSongOperations = operations;

        if (!FormatUtil.isNotEmpty(this.collectSongOperations)) {
            return;
        }

        AppLogger.debug("OfflineOperationManager", "合并前红心歌曲操作数：" + collectSongOperations.size());
        mergeCollectSongOperations();

        AppLogger.debug("OfflineOperationManager", "合并后红心歌曲操作数：" + collectSongOperations.size());
    }

    public void setRadioOperations(List<BaseCollectRadioOperation> operations) {
        this.radioOperations = operations;

        if (!FormatUtil.isNotEmpty(radioOperations)) {
            return;
        }

        AppLogger.debug("OfflineOperationManager", "合并前红心电台操作数：" + radioOperations.size());
        // Equality is whatever the radio operation classes define; the last equal entry is kept.
        removeDuplicateOperations(radioOperations);
        
        AppLogger.debug("OfflineOperationManager", "合并后红心电台操作数：" + radioOperations.size());
    }

    public void setSongMenuOperations(List<BaseSongMenuOperation> operations) {
        this.songMenuOperations = operations;

        if (!FormatUtil.isNotEmpty(songMenuOperations)) {
            return;
        }

        AppLogger.debug("OfflineOperationManager", "合并前歌单操作数：" + songMenuOperations.size());

        // The list is edited while this loop runs, so i and j are adjusted by hand after each
        // removal instead of using an iterator.
        for (int i = 0; i < songMenuOperations.size(); i++) {
            BaseSongMenuOperation operation = songMenuOperations.get(i);
            Class clazz = operation.getClass();

            // A menu delete makes every other operation on the same menu, earlier or later,
            // unnecessary, so they are all removed and the delete remains. Example: [add menu m,
            // rename m, delete m] at i = 2 removes index 0 twice, lowering i to 0, and leaves
            // [delete m].
            if (clazz == DeleteSongMenuOperation.class) {
                for (int j = 0; j < songMenuOperations.size();) {
                    BaseSongMenuOperation otherOperation = songMenuOperations
                            .get(j);

                    if (i == j
                            || !otherOperation.getSongMenu().equals(
                                    operation.getSongMenu())) {
                        j++;
                        continue;
                    }
                    // 从集合中删除同一歌单的其他操作
                    songMenuOperations.remove(j);
                    // 用于修正索引值
                    if (j < i) {
                        // An element removed before i shifts the current operation down one place,
                        // so i must follow it to keep pointing at the delete.
                        i--;
                    }
                    // 这里不增索引值，因为删除已经导致索引后移
                }
            }
            // Unlike the other checks, the earlier add is matched by the menu's database id, not
            // by equals.
            if (clazz == RenameSongMenuOperation.class) {
                for (int j = 0; j < i; j++) {
                    BaseSongMenuOperation otherOperation = songMenuOperations
                            .get(j);

                    if (otherOperation.getClass() != AddSongMenuOperation.class) {
                        continue;
                    }
                    if (otherOperation.getSongMenu().getDBId() != operation
                            .getSongMenu().getDBId()) {
                        continue;
                    }
                    // 前面有一条添加歌单操作，这里删除当前重命名操作
                    songMenuOperations.remove(i);
                    // i steps back because the rename at i was removed and the next element moved
                    // into its place.
                    i--;
                }
            }

            // 以下从i+1号索引开始检测是否有重复的歌单信息
            for (int j = i + 1; j < songMenuOperations.size();) {
                BaseSongMenuOperation otherOperation = songMenuOperations
                        .get(j);
                Class otherClazz = otherOperation.getClass();
                // needDelete marks the operation at j for removal; j advances only when it stays,
                // since a removal shifts the next element into j.
                boolean needDelete = false;

                // 同一个歌单
                if (operation.getSongMenu().equals(otherOperation.getSongMenu())) {
                    // 操作方式相同
                    if (clazz == otherClazz) {
                        // Two song additions, or two song removals, on one menu become one: the
                        // later songs are appended to the earlier operation and the later one is
                        // dropped.
                        if (clazz == AddMenuSongsOperation.class) {
                            ((AddMenuSongsOperation) operation)
                                    .addSongs(((AddMenuSongsOperation) otherOperation)
                                            .getSongs());
                        } else if (clazz == DeleteMenuSongsOperation.class) {
                            ((DeleteMenuSongsOperation) operation)
                                    .addSongs(((DeleteMenuSongsOperation) otherOperation)
                                            .getSongs());
                        } else if (clazz == RenameSongMenuOperation.class) {
                            // 保留最新的重命名操作
                            songMenuOperations.set(i, otherOperation);
                            // operation now refers to the newer rename so the rest of this pass
                            // compares against it; the old position j is dropped below.
                            operation = otherOperation;
                        }
                        // For the same class outside these three, such as two menu creations, the
                        // later one is simply dropped.
                        needDelete = true;
                    } else if (clazz == AddMenuSongsOperation.class
                            && otherClazz == DeleteMenuSongsOperation.class) {
                        // 添加歌曲操作
                        AddMenuSongsOperation addOperation = (AddMenuSongsOperation) operation;
                        // 删除歌曲操作
                        DeleteMenuSongsOperation deleteOperation = (DeleteMenuSongsOperation) otherOperation;
                        // 删除添加的歌曲信息
                        ArrayList<Song> withdrawSongs = addOperation
                                .removeSongs(deleteOperation.getSongs());
                        // What removeSongs returns decides the outcome: a non-empty list replaces
                        // the delete operation's songs, otherwise the delete is dropped and the
                        // add stays.
                        if (FormatUtil.isNotEmpty(withdrawSongs)) {
                            // 重置删除的歌曲集合
                            deleteOperation.resetSongs(withdrawSongs);
                        } else {
                            // 没有剩余需要删除的歌曲，删除操作可以不需要了
                            needDelete = true;
                        }
                    } else if (clazz == DeleteMenuSongsOperation.class
                            && otherClazz == AddMenuSongsOperation.class) {
                        // 添加歌曲操作
                        AddMenuSongsOperation addOperation = (AddMenuSongsOperation) otherOperation;
                        // 删除歌曲操作
                        DeleteMenuSongsOperation deleteOperation = (DeleteMenuSongsOperation) operation;
                        // 删除添加的歌曲信息
                        ArrayList<Song> withdrawSongs = deleteOperation
                                .removeSongs(addOperation.getSongs());
                        // Mirror case: a non-empty result becomes the add operation's songs,
                        // otherwise the later add is removed.
                        if (FormatUtil.isNotEmpty(withdrawSongs)) {
                            addOperation.resetSongs(withdrawSongs);
                        } else {
                            // 没有剩余需要添加的歌曲，添加的操作可以不需要了
                            needDelete = true;
                        }
                    }
                }
                if (needDelete) {
                    songMenuOperations.remove(j);
                } else {
                    j++;
                }

            }
        }
        AppLogger.debug("OfflineOperationManager", "合并后歌单操作数："
                + songMenuOperations.size() + ";mSongMenuOperations:"
                + songMenuOperations.toString());
    }

    public void setCollectTopicOperations(
            List<BaseCollectTopicOperation> operations) {
        this.collectTopicOperations = operations;

        if (!FormatUtil.isNotEmpty(collectTopicOperations)) {
            return;
        }

        AppLogger.debug("OfflineOperationManager", "合并前话题歌单收藏操作数："
                + collectTopicOperations.size());
        // 去除重复话题操作
        removeDuplicateOperations(collectTopicOperations);

        AppLogger.debug("OfflineOperationManager", "合并后话题歌单收藏操作数："
                + collectTopicOperations.size());
    }

    public void setCacheTopicOperations(
            List<BaseCacheTopicOperation> operations) {
        this.cacheTopicOperations = operations;

        if (!FormatUtil.isNotEmpty(cacheTopicOperations)) {
            return;
        }

        AppLogger.debug("OfflineOperationManager", "合并前话题歌单自动缓存操作数："
                + cacheTopicOperations.size());
        // 去除重复话题操作
        removeDuplicateOperations(cacheTopicOperations);

        AppLogger.debug("OfflineOperationManager", "合并后话题歌单自动缓存操作数："
                + cacheTopicOperations.size());
    }

    public void setCacheSongOperations(List<BaseCacheSongsOperation> operations) {
        this.cacheSongOperations = operations;

        if (!FormatUtil.isNotEmpty(cacheSongOperations)) {
            return;
        }

        AppLogger.debug("OfflineOperationManager", "合并前红心歌曲自动缓存操作数："
                + cacheSongOperations.size());
        // 仅仅保留最新的缓存列表
        while (cacheSongOperations.size() > 1) {
            // Each pass drops the oldest entry, so [c1, c2, c3] ends as [c3].
            cacheSongOperations.remove(0);
        }

        AppLogger.debug("OfflineOperationManager", "合并后红心歌曲自动缓存操作数："
                + cacheSongOperations.size());
    }

    public void setPodcastOperations(List<PodcastSubscribeOperation> operations) {
        this.podcastOperations = operations;

        if (!FormatUtil.isNotEmpty(podcastOperations)) {
            return;
        }

        AppLogger.debug("OfflineOperationManager", "合并前红心歌曲自动缓存操作数："
                + podcastOperations.size());
        // 最新的订阅ID集合
        List<String> subscribeIds = new ArrayList<String>();
        // 最新的取消订阅ID集合
        List<String> unSubscribeIds = new ArrayList<String>();

        for (PodcastSubscribeOperation operation : podcastOperations) {
            String podcastId = operation.getAuthorId();
            // Entries without author ids are skipped; the rest may list several ids separated by
            // commas.
            if (TextUtils.isEmpty(podcastId)) {
                continue;
            }
            String[] podcastIds = podcastId.split(",");

            for (String id : podcastIds) {
                // Each id ends up in at most one of the two lists: a repeat of the same action is
                // ignored, and an opposite action cancels the pending one instead of being
                // recorded. Example: subscribe "a,b" then unsubscribe "b,c" leaves subscribe [a]
                // and unsubscribe [c].
                if (operation.isSubscribe()) {
                    if (subscribeIds.contains(id)) {
                        continue;
                    }

                    if (unSubscribeIds.contains(id)) {
                        unSubscribeIds.remove(id);
                    } else {
                        subscribeIds.add(id);
                    }
                } else {
                    if (unSubscribeIds.contains(id)) {
                        continue;
                    }

                    if (subscribeIds.contains(id)) {
                        subscribeIds.remove(id);
                    } else {
                        unSubscribeIds.add(id);
                    }
                }
            }
        }

        // The list is rebuilt from the net ids: at most one subscribe operation followed by at
        // most one unsubscribe operation, and none at all when everything cancelled.
        podcastOperations.clear();
        if (subscribeIds.size() > 0) {
            // FormatUtil.joinStrings builds the single author-id string the new operation carries.
            String sId = FormatUtil.joinStrings(subscribeIds);
            PodcastSubscribeOperation operation = new PodcastSubscribeOperation(
                    true, sId);
            podcastOperations.add(operation);
        }

        if (unSubscribeIds.size() > 0) {
            String sId = FormatUtil.joinStrings(unSubscribeIds);
            PodcastSubscribeOperation operation = new PodcastSubscribeOperation(
                    false, sId);
            podcastOperations.add(operation);
        }

        AppLogger.debug("OfflineOperationManager", "合并播客订阅操作数："
                + podcastOperations.size());
    }

    public void setHistoryOperations(
            List<DeleteHistorySongOperation> operations) {
        this.historyOperations = operations;

        if (!FormatUtil.isNotEmpty(historyOperations)) {
            return;
        }

        AppLogger.debug("OfflineOperationManager", "合并前删除历史操作数："
                + historyOperations.size());
        // Songs from every pending deletion are concatenated in list order; this code itself does
        // no de-duplication.
        ArrayList<Song> songs = new ArrayList<Song>();

        for (DeleteHistorySongOperation operation : historyOperations) {
            songs.addAll(operation.getSongs());
        }
        // If no operation carried songs, the original operations are left untouched rather than
        // replaced by an empty one.
        if (!songs.isEmpty()) {
            historyOperations.clear();
            DeleteHistorySongOperation operation = new DeleteHistorySongOperation();
            operation.addSongs(songs);
            historyOperations.add(operation);
        }

        AppLogger.debug("OfflineOperationManager", "合并后删除历史操作数："
                + historyOperations.size());
    }
}
