/*
 * Finishes the asynchronous load that NormalPlayer.play starts: once MediaPlayer is prepared it
 * starts playback, records the duration in milliseconds, sets state 2 (playing) and calls
 * onResumed.
 */
package com.weibo.wemusic.player;

import android.media.MediaPlayer;

import com.weibo.wemusic.util.log.AppLogger;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final NormalPlayer owner;

    PreparedListener(NormalPlayer owner1) {
        owner = owner1;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        AppLogger.debug("NormalPlayer", "onPrepared");
        owner.player.start();
        owner.duration = owner.player.getDuration();
        owner.state = 2;
        owner.listener.onResumed();
    }

}
