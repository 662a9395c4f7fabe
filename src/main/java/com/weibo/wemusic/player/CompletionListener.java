/*
 * When MediaPlayer finishes a track, logs it, sets the owning NormalPlayer's state to 4 (stopped)
 * and calls its listener's onCompleted.
 */
package com.weibo.wemusic.player;

import android.media.MediaPlayer;

import com.weibo.wemusic.util.log.AppLogger;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final NormalPlayer owner;

    CompletionListener(NormalPlayer owner1) {
        owner = owner1;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        AppLogger.debug("NormalPlayer", "onCompletion");
        owner.state = 4;
        owner.listener.onCompleted();
    }

}
