/*
 * Tracks the IDs of podcast authors the logged-in user subscribes to, while the author objects
 * live in PodcastAuthorPool. On creation a background task fills the IDs from the pool; a later
 * refresh replaces them with the server's list unless offline podcast operations are pending.
 * subscribe and unsubscribe edit the ID list and the author's subscribed flag together.
 * updateNewProgramFlag turns the online cache on when a listed author has a new program.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.manager.CacheSwitchManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.data.model.PodcastAuthorList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.util.ArrayList;
import java.util.List;

public final class PodcastSubscriptionCache extends
        PagedListCache<String> {

    PodcastSubscriptionCache() {
        super();
        // The initial IDs arrive asynchronously, so items may still be empty right after
        // construction.
        TaskExecutor.getInstance().execute(new SubscriptionLoadTask(this));
    }

    @Override
    protected boolean handleResult(TaskResult result) {
        boolean success = false;
        // While offline operations are pending, the server list is ignored and the local one kept,
        // yet the result counts as success, so no error is reported.
        if (OfflineOperationManager.getInstance().hasPendingPodcasts()) {
            this.notifyStateChanged(true);
            success = true;
        } else {
            Object obj = result.getContent();

            if (obj instanceof PodcastAuthorList) {
                PodcastAuthorList list = (PodcastAuthorList) obj;
                ArrayList<PodcastAuthor> authorList = list.getPodcastAuthorList();
                for (PodcastAuthor author : authorList) {
                    author.setIsSubscribed(true);
                }
                // The pool receives the authors and returns the ID list that becomes items.
                List<String> authorIdList = PodcastAuthorPool.getInstance()
                        .cacheAuthors(authorList, true);
                setItems(authorIdList);
                updateNewProgramFlag();
                success = true;
            }
        }

        return success;
    }

    @Override
    protected String buildUrl(int pageNo) {
        // The current time in the URL makes every request string distinct.
        return String.format(ApiUrls.podcastSubscribedList, pageNo, pageSize,
                    LoginManager.getInstance().getLoginInfo().getUID(),
                    System.currentTimeMillis());

    }

    @Override
    public boolean canLoad() {
        // No loading while offline podcast operations are pending, nor when logged out.
        return OfflineOperationManager.getInstance().hasPendingPodcasts() ? false : LoginManager.isLoggedIn();
    }

    @Override
    protected void saveToCache() {
        PodcastAuthorPool.getInstance().removeAuthors(items);
    }

    @Override
    protected Parser createParser() {
        return new SimpleParser(PodcastAuthorList.class);
    }

    public void subscribe(PodcastAuthor author) {
        String authorId = author.getAuthorId();

        if (!this.items.contains(authorId)) {
            // New subscriptions go to the front; an author already listed keeps its position, but
            // its flag is still set below.
            this.items.add(0, authorId);
            PodcastAuthorPool.getInstance().cacheAuthor(author);
        }

        author.setIsSubscribed(true);
    }

    public boolean isSubscribed(String authorId) {
        return this.items.contains(authorId);
    }

    public void unsubscribe(String authorId) {
        // The pool entry is updated only when the author is present there.
        this.items.remove(authorId);

        PodcastAuthor author = PodcastAuthorPool.getInstance().getAuthor(authorId);
        if (author != null) {
            author.setIsSubscribed(false);
            PodcastAuthorPool.getInstance().updateAuthor(author);
        }
    }

    public void unsubscribeAll() {
        for (String authorId : items) {
            PodcastAuthor author = PodcastAuthorPool.getInstance()
                    .getAuthor(authorId);
            if (author != null) {
                author.setIsSubscribed(false);
            }
        }

        // clearItems notifies listeners with true before the pool's subscribed set is cleared.
        this.clearItems();
        PodcastAuthorPool.getInstance().clearSubscribed();
    }

    public boolean updateNewProgramFlag() {
        boolean hasNewProgram = false;
        // Stops at the first listed author with a new program; authors missing from the pool are
        // skipped.
        for (String authorId : items) {
            PodcastAuthor author = PodcastAuthorPool.getInstance().getAuthor(
                    authorId);
            if (author != null && author.isNewProgram()) {
                hasNewProgram = true;
                break;
            }
        }
        if (hasNewProgram) {
            CacheSwitchManager.getInstance().setOnlineCacheEnabled(true);
        } else {
            CacheSwitchManager.getInstance().setOnlineCacheEnabled(false);
        }

        return hasNewProgram;
    }

    public static void removeAuthor(
            com.weibo.wemusic.data.model.PodcastAuthor author) {
        PodcastAuthorPool.getInstance().updateAuthor(author);
    }
}
