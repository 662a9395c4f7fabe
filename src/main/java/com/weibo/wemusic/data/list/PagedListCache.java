/*
 * Base for lists that fetch pages over HTTP and keep the results in memory. refresh and loadMore
 * send a request through GetRequestPool with this object as finish listener and the page number as
 * tag. onTaskFinished clears the loading flags and passes a 200 result to the subclass's
 * handleResult, which in the subclasses here publishes through setItems. setItems and appendItems
 * update items and tell every registered ListDataListener; failures reach listeners through
 * notifyError.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PagedListCache<T> implements TaskFinishedListener,
        Cloneable {

    /**
     * Subclasses and same-package tasks may replace this list outright, not only change its
     * contents.
     */
    protected List<T> items = new ArrayList<T>();
    protected int total;
    protected int page = 1;
    protected static final int DEFAULT_PAGESIZE = 20;
    protected int pageSize = 20;
    protected boolean refreshing;
    protected boolean loadingMore;
    protected boolean fromCache;

    /**
     * Copy-on-write, so the notify loops can iterate while listeners are added or removed without
     * a ConcurrentModificationException.
     */
    protected CopyOnWriteArrayList<ListDataListener> listeners = new CopyOnWriteArrayList<ListDataListener>();

    private void requestPage(int pageNo) {
        GetRequestPool pool = GetRequestPool.getInstance();
        String url = buildUrl(pageNo);
        pool.getOrCreate(url, createParser(), this, Integer.valueOf(pageNo));
    }

    public boolean canLoad() {
        return true;
    }

    public final boolean refresh() {
        // Refresh is refused when the subclass disallows loading or one is already in flight; the
        // flag is cleared in onTaskFinished.
        if (this.canLoad()) {
            if (!this.refreshing) {
                this.refreshing = true;
                this.requestPage(1);
                return true;
            }
        }

        return false;
    }

    public final boolean loadMore() {
        if (!this.loadingMore) {
            this.loadingMore = true;
            this.requestPage(this.page + 1);

            return true;
        }

        return false;
    }

    public final boolean containsItem(T item) {
        return items.contains(item);
    }

    public final int getPageSize() {
        return this.pageSize;
    }
    
    public final T getItem(int index){
        return items.get(index);
    }

    public final void addListener(ListDataListener l) {
        if (!this.listeners.contains(l)) {
            this.listeners.add(l);
        }
    }

    public final void removeListener(ListDataListener l) {
        if (this.listeners.contains(l)) {
            this.listeners.remove(l);
        }
    }

    public final void setItems(List<T> newItems) {
        // A non-empty list replaces the contents, notifies listeners with true and schedules a
        // BaseLoaderTask for this cache; null or empty input leaves items untouched and only
        // notifies false.
        if (FormatUtil.isNotEmpty(newItems)) {
            this.items.clear();
            this.items.addAll(newItems);

            this.notifyStateChanged(true);
            TaskExecutor.getInstance().execute(new BaseLoaderTask(this));
        } else {
            this.notifyStateChanged(false);
        }
    }

    public final void appendItems(List<T> newItems) {
        // Items already present are skipped, but listeners receive the whole newItems list,
        // duplicates included.
        for (T item : newItems) {
            if (!this.items.contains(item))
                this.items.add(item);
        }
        this.notifyItemsAdded(newItems);
    }

    public final void clearItems() {
        this.items.clear();
        this.notifyStateChanged(true);
    }

    public final boolean isRefreshing() {
        return this.refreshing;
    }

    public final boolean isLoadingMore() {
        return this.loadingMore;
    }

    public final boolean isFromCache() {
        return this.fromCache;
    }

    public boolean hasMore() {
        // Ceiling of total/pageSize: total 45 and pageSize 20 give 2 plus 1 for the remainder, so
        // pages 1 and 2 report more and page 3 does not; total 0 never reports more.
        int ceil = this.total / this.pageSize;
        if (this.total % this.pageSize != 0)
            ceil++;

        return this.page < ceil;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    protected final void resetLoadingFlags() {
        this.refreshing = false;
        this.loadingMore = false;
    }

    protected abstract boolean handleResult(TaskResult result);

    protected abstract String buildUrl(int pageNo);

    protected abstract void saveToCache();

    protected abstract Parser createParser();

    public final void notifyStateChanged(final boolean flag) {
        if (FormatUtil.isNotEmpty(this.listeners)) {
            for (ListDataListener l : listeners) {
                if (l != null) {
                    l.onFlagChanged(flag);
                }
            }
        }
    }

    public final void notifyItemsAdded(final List<T> newItems) {
        if (FormatUtil.isNotEmpty(this.listeners)) {
            for (ListDataListener l : listeners) {
                if (l != null) {
                    l.onListChanged(newItems);
                }
            }
        }
    }

    public final void notifyError(final int errorCode) {
        if (FormatUtil.isNotEmpty(this.listeners)) {
            for (ListDataListener l : listeners) {
                if (l != null) {
                    l.onIndexChanged(errorCode);
                }
            }
        }
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        // Flags are cleared first so neither a failed nor a rejected result blocks the next
        // refresh or loadMore.
        resetLoadingFlags();

        if (result.getCode() == 200 && this.handleResult(result))
            return;

        // Reached for non-200 codes and also for 200 when handleResult rejects the content, in
        // which case listeners get 200 as the error code.
        notifyError(result.getCode());
    }

    public int size2() {
        return FormatUtil.isNotEmpty(items) ? items.size() : 0;
    }

}
