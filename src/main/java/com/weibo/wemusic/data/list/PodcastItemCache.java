/*
 * Holds the podcast home page as three sections, new, hot and category, each a PodcastItem
 * wrapping a song list. The list is seeded from CacheManager's stored podcasts, replaced in a
 * single request to the homepage endpoint, and never pages further. updateItem lets other code
 * swap the new or hot section in place when its songs change.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache.CacheManager;
import com.weibo.wemusic.data.model.PodcastItem;
import com.weibo.wemusic.data.model.PodcastMain;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.util.ArrayList;
import java.util.List;

public final class PodcastItemCache extends PagedListCache<PodcastItem> {

    public PodcastItemCache() {
        super();
        ArrayList<PodcastItem> items = CacheManager.getInstance(
                MusicApplication.getInstance()).getPodcasts();
        // Without stored podcasts, the inherited empty list stays.
        if (items != null)
            this.items = items;
    }

    @Override
    protected Parser createParser() {
        return new SimpleParser(PodcastMain.class);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    protected boolean handleResult(TaskResult result) {
        PodcastMain podcastMain = (PodcastMain) result.getContent();
        if (podcastMain == null) {
            // A null body clears nothing: setItems with null only notifies listeners with false.
            setItems((List) null);
        } else {

            PodcastItem newPodcast = new PodcastItem();
            newPodcast.setItemData(podcastMain.getNewList());
            newPodcast.setmItemName(MusicApplication.getInstance().getString(
                    R.string.podcast_new));
            newPodcast.setItemType(0);

            PodcastItem hotPodcast = new PodcastItem();
            hotPodcast.setItemData(podcastMain.getHotList());
            hotPodcast.setmItemName(MusicApplication.getInstance().getString(
                    R.string.podcast_hot));
            hotPodcast.setItemType(1);

            PodcastItem categoryPodcast = new PodcastItem();
            categoryPodcast.setItemData(podcastMain.getCategoryList());
            categoryPodcast.setmItemName(MusicApplication.getInstance().getString(
                    R.string.podcast_category));
            categoryPodcast.setItemType(2);

            // Order matters: index 0 is new, 1 is hot and 2 is category, the positions that
            // updateItem replaces by type.
            ArrayList<PodcastItem> items = new ArrayList<PodcastItem>();

            items.add(newPodcast);
            items.add(hotPodcast);
            items.add(categoryPodcast);

            setItems(items);

        }
        // Always true, so a 200 response never reaches notifyError, even when the body was null.
        return true;
    }

    @Override
    protected String buildUrl(int pageNo) {
        return ApiUrls.podcastHomepage;
    }

    @Override
    protected void saveToCache() {
        // The cast relies on items being an ArrayList, as the field initializer, the constructor
        // and setItems keep it.
        CacheManager.getInstance(MusicApplication.getInstance()).savePodcasts(
                (ArrayList<PodcastItem>) items);
    }

    public void updateItem(ArrayList<Song> itemData, int ItemType) {
        // Nothing is replaced before the sections exist; type 1 also needs at least two entries.
        if (items.size() == 0)
            return;

        PodcastItem podcastItem = new PodcastItem();
        podcastItem.setItemData(itemData);
        if (ItemType == 0) {
            podcastItem
                    .setmItemName(MusicApplication.getInstance().getString(R.string.podcast_new));
            podcastItem.setItemType(0);
            // The section is swapped, and listeners told, only when the rebuilt item differs by
            // equals from the current one; types other than 0 and 1 are ignored.
            if (!podcastItem.equals(items.get(0))) {
                items.remove(0);
                items.add(0, podcastItem);
                this.notifyStateChanged(true);
            }

        } else if (ItemType == 1) {
            podcastItem
                    .setmItemName(MusicApplication.getInstance().getString(R.string.podcast_hot));
            podcastItem.setItemType(1);
            if (!podcastItem.equals(items.get(1))) {
                items.remove(1);
                items.add(1, podcastItem);
                this.notifyStateChanged(true);
            }
        }
    }
}
