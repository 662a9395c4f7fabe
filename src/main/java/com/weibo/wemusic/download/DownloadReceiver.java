/*
 * Turns each received broadcast into a removal: reads the song extra and passes it to the loader's
 * remove, which detaches the entry, schedules the next one and broadcasts the change.
 */
package com.weibo.wemusic.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weibo.wemusic.data.model.Song;

final class DownloadReceiver extends BroadcastReceiver {

    final BaseSongLoader loader;

    DownloadReceiver(BaseSongLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final Song song = (Song) intent.getSerializableExtra("extra_song");
        loader.remove(song);
    }
}
