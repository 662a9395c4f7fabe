/*
 * Opens a PodcastAuthorPage for a tapped subscription. If the author had a new program, it clears
 * that mark and refreshes the fragment's flag, dots and list.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.list.PodcastSubscriptionCache;
import com.weibo.wemusic.data.model.PodcastAuthor;

final class SubscribeItemClickListener implements AdapterView.OnItemClickListener {

    final MyPodcastFragment owner;

    SubscribeItemClickListener(MyPodcastFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list item is an author id. An id missing from PodcastAuthorPool means the tap does
        // nothing.
        PodcastAuthor podcastAuthor = PodcastAuthorPool.getInstance().getAuthor((String) owner.subscribedData.getItem(position));
        if (podcastAuthor != null) {
            PodcastAuthorPage podcastPage = new PodcastAuthorPage();
            Bundle bundle = new Bundle();
            // The page receives the id under "extra_author_id".
            bundle.putString("extra_author_id", (String) owner.subscribedData.getItem(position));
            podcastPage.setArguments(bundle);
            owner.activity.showFragment(podcastPage);
            // The new-program mark is cleared only after the page is shown. The author is also
            // removed from PodcastSubscriptionCache before the flag is recomputed.
            if (podcastAuthor.isNewProgram()) {
                podcastAuthor.setIsNewProgram(false);
                PodcastSubscriptionCache.removeAuthor(podcastAuthor);
                owner.subscribedData.updateNewProgramFlag();
                owner.updateRemindDots();
                owner.subscribeAdapter.notifyDataSetChanged();
            }
        }
    }

}
