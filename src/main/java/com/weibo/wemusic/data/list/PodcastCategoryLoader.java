/*
 * Loads the full podcast category list as a single page of unbounded size. Construction calls
 * setFromCache(true) and queues a PodcastCategoryLoadTask to fill items from storage. A server
 * result replaces items wholesale, and saveToCache stores them through SongDataManager.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.PodcastCategory;
import com.weibo.wemusic.data.model.PodcastCategoryList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.util.ArrayList;

public final class PodcastCategoryLoader extends PagedListCache<PodcastCategory>
        implements TaskFinishedListener {

    public PodcastCategoryLoader() {

        pageSize = Integer.MAX_VALUE;
        setFromCache(true);
        TaskExecutor.getInstance().execute(new PodcastCategoryLoadTask(this));
    }

    @Override
    protected final boolean handleResult(TaskResult result) {
        PodcastCategoryList pc = (PodcastCategoryList) result.getContent();
        setItems(pc.getCategorys());
        return true;
    }

    @Override
    protected final String buildUrl(int page) {
        return String.format(ApiUrls.podcastCategoryList, this.page, pageSize);
    }

    @Override
    protected final Parser createParser() {
        return new SimpleParser(PodcastCategoryList.class);
    }

    @Override
    protected final void saveToCache() {
        if (items.size() > 0) {
            // Only saves when there is at least one category. items must then be an ArrayList, or
            // the cast throws ClassCastException.
            SongDataManager.savePodcastCategories((ArrayList<PodcastCategory>) items);
        }
    }
}
