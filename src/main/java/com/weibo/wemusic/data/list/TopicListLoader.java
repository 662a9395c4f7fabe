/*
 * Loads the full topic list in one unbounded page and hands it to TopicManager instead of keeping
 * items itself. While offline collect or cache topic operations are pending, canLoad refuses to
 * load, and onTaskFinished drops any result with a plain state-changed notice. A handled result
 * resets the collection state and adds the topics. It then queues TopicRefreshTask to save the
 * collected topics in the background and notifies listeners.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.TopicManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.model.TopicList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.TopicListParser;

/**
 * 节目列表
 * 
 */
public final class TopicListLoader extends PagedListCache<Topic> {

    public TopicListLoader() {
        this.pageSize = Integer.MAX_VALUE;
    }

    @Override
    protected final boolean handleResult(TaskResult result) {
        boolean handled = false;
        // Content of any other type counts as unhandled, which onTaskFinished turns into an error
        // carrying the HTTP code.
        if (result.getContent() instanceof TopicList) {
            TopicList topicList = (TopicList) result.getContent();

            TopicManager.getInstance().resetCollectionState();
            TopicManager.getInstance().addTopics(topicList.getList());

            TaskExecutor.getInstance().execute(new TopicRefreshTask(this));
            
            notifyStateChanged(true);
            handled = true;
        }
        return handled;
    }

    @Override
    public final String buildUrl(int page) {
        return String.format(ApiUrls.topicList, page, pageSize);
    }

    @Override
    public final boolean canLoad() {
        // 如果有未操作完毕的节目收藏任务，或者节目缓存任务时，不加载
        return !OfflineOperationManager.getInstance().hasPendingCollectTopics()
                && !OfflineOperationManager.getInstance().hasPendingCacheTopics();
    }

    @Override
    public final Parser createParser() {
        return new TopicListParser();
    }

    /**
     * Null loaders and loaders without a topic are ignored. Otherwise the topic's current cached
     * count is captured, so the listener saves only when the loaded total differs.
     */
    public final void bindTopicCount(final TopicSongLoader topicSongLoader) {
        if (topicSongLoader == null) {
            return;
        }

        Topic topic = topicSongLoader.getTopic();
        if (topic == null) {
            return;
        }

        int lastCount = topic.getCachedCount();
        topicSongLoader.loadData(new TopicCountListener(this, lastCount, topic));
    }

    @Override
    protected final void saveToCache() {
        SongDataManager.saveTopics(TopicManager.getInstance().getCollectedTopics());
    }

    @Override
    public final void onTaskFinished(TaskResult result) {
        // Flags are reset before any branch, so the loader leaves the loading state even when the
        // result is dropped.
        resetLoadingFlags();

        if (OfflineOperationManager.getInstance().hasPendingCollectTopics()
                || OfflineOperationManager.getInstance().hasPendingCacheTopics()) {
            notifyStateChanged(true);
        } else {
            if (result.getCode() != 200 || !handleResult(result)) {
                notifyError(result.getCode());
            }
        }
    }
}
