/*
 * Holds the play mode, saves each change to preferences and announces it with a local
 * action_play_mode_changed broadcast. Mode 1 reads as single-song loop.
 */
package com.weibo.wemusic.player;

import android.content.Intent;

import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.PreferenceUtil;

public final class PlayMode {
    private int mode;

    PlayMode() {
        mode = 0;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        // Reduced modulo 3, so 3 becomes 0 and 4 becomes 1; a negative argument stays negative.
        this.mode = mode % 3;
        LocalBroadcasts.sendBroadcast(new Intent("action_play_mode_changed"));
        PreferenceUtil.setPlayMode(this.mode);
    }

    public final int getNextMode() {
        // Cycles 0, 1, 2, 0; from 2 the next mode is 0.
        return (mode + 1) % 3;
    }

    public final boolean isSingleLoop() {
        return mode == 1;
    }
}
