/*
 * Playback contract implemented by StreamPlayer; the state queries map onto its integer state, and
 * getProgress returns a fraction.
 */
package com.weibo.wemusic.player;

import com.weibo.wemusic.data.model.Song;

public interface Player {
    void play(Song s);

    boolean isPreparing();

    boolean seekTo(int i);

    boolean isPlaying();

    boolean isPaused();

    boolean isStopped();

    int getState();

    void pause();

    void resume();

    void stop();

    void release();

    int getDuration();

    int getCurrentPosition();

    float getProgress();
}
