/*
 * Forwards MediaPlayer buffering updates to a NormalPlayer by storing the latest percentage in its
 * bufferPercent field.
 */
package com.weibo.wemusic.player;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final NormalPlayer owner;
    
    BufferingListener(NormalPlayer owner1) {
        owner = owner1;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        owner.bufferPercent = percent;
    }
 
}
