/*
 * Opens a PodcastDetailFragment for a tapped downloaded song, passing the song as a serializable
 * argument.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weibo.wemusic.data.model.Song;

final class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    final MyPodcastFragment owner;

    DownloadItemClickListener(MyPodcastFragment myPodcastFragment) {
        this.owner = myPodcastFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Song song = owner.downloadAdapter.getSongAt(position);
        // A null song from the adapter means the tap does nothing.
        if (song != null) {
            PodcastDetailFragment fragment = new PodcastDetailFragment();
            Bundle bundle = new Bundle();
            // The detail page reads the song back under the key "extra_song".
            bundle.putSerializable("extra_song", song);
            fragment.setArguments(bundle);
            owner.activity.showFragment(fragment);
        }
    }
}
