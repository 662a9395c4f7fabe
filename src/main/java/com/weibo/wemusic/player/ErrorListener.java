/*
 * Handles MediaPlayer errors for a NormalPlayer by logging, setting state 5 (error) and reporting
 * event 1004, returning true so Android treats the error as handled.
 */
package com.weibo.wemusic.player;

import android.media.MediaPlayer;

import com.weibo.wemusic.util.log.AppLogger;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    final NormalPlayer owner;

    ErrorListener(NormalPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        AppLogger.error("NormalPlayer", "MediaPlayer onError");
        owner.state = 5;
        owner.listener.onEvent(1004);
        return true;
    }

}
