/*
 * Caches one paged list of podcast authors per author id in a static map, so repeated getInstance
 * calls with the same id share one loader. A new loader with a non-blank id calls
 * setFromCache(true) and queues a PodcastAuthorLoadTask, which fills items from the author pool.
 * Network pages then arrive through handleResult, which passes the authors through
 * PodcastAuthorPool.cacheAuthors. It replaces items on the first page and appends on later pages.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.data.model.PodcastAuthorList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.util.ArrayList;
import java.util.HashMap;

public final class PodcastAuthorListLoader extends PagedListCache<String> {

    /**
     * Entries are only ever added, so once created, a loader for an id stays reachable through
     * this map.
     */
    private static HashMap<String, PodcastAuthorListLoader> instances = new HashMap<String, PodcastAuthorListLoader>();
    /** The author id this loader was created for. */
    final String authorId;

    private PodcastAuthorListLoader(String authorId) {
        this.authorId = authorId;
        // An empty or whitespace-only id still gets a loader, but that loader neither reads the
        // cache nor schedules any task.
        if (null != authorId && authorId.trim().length() > 0) {
            setFromCache(true);
            TaskExecutor.getInstance().execute(
                    new PodcastAuthorLoadTask(this));
        } 
    }

    public static PodcastAuthorListLoader getInstance(String authorId) {
        if (authorId == null) {
            return null;
        }
        if (instances.get(authorId) == null) {
            PodcastAuthorListLoader loader = new PodcastAuthorListLoader(authorId);
            instances.put(authorId, loader);
        }
        return instances.get(authorId);
    }

    @Override
    protected final boolean handleResult(TaskResult result) {
        PodcastAuthorList ca = (PodcastAuthorList) result.getContent();
        ArrayList<PodcastAuthor> newer = ca.getPodcastAuthorList();
        RequestTask task = (RequestTask) result.getTask();
        // The page number is carried as the request task's Integer result. Pages 0 and 1 both
        // replace items, and only later pages update the page field before appending.
        int page = ((Integer) task.getResult()).intValue();
        setTotal(ca.getTotalCount());
        if (page <= 1) {

            setItems(PodcastAuthorPool.getInstance().cacheAuthors(newer, true));
        } else {
            this.page = page;
            appendItems(PodcastAuthorPool.getInstance().cacheAuthors(newer, true));
        }

        return true;
    }

    @Override
    protected final String buildUrl(int page) {
        // Format arguments are page, page size and this loader's author id.
        return String.format(ApiUrls.podcastListByCategory, page, pageSize,
                authorId);
    }

    @Override
    protected final Parser createParser() {
        return new SimpleParser(PodcastAuthorList.class);
    }

    @Override
    protected final void saveToCache() {
        // Saves the items under this loader's author id.
        PodcastAuthorPool.getInstance().updateAuthorGroup(items, authorId);
    }

}
