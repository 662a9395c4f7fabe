/*
 * Wraps one Android MediaPlayer and tracks its lifecycle in the int state field (0 idle through 5
 * error), which the query and control methods check before touching the player. play resolves a
 * source path, resets or recreates the player, then calls prepareAsync. The listener objects
 * attached in initPlayer drive the rest by writing state, duration and bufferPercent back and
 * calling the PlayerListener. A player caught mid-preparation is released and rebuilt rather than
 * reset.
 */
package com.weibo.wemusic.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.log.AppLogger;

/**
 * 音乐播放器
 * <p/>
 * 功能：控制音乐播放状态
 * <p/>
 * 注意：播放顺序管理，播放模式选择PlayQueue完成
 */
public final class NormalPlayer implements Player{

    MediaPlayer player;
    PlayerListener listener;
    private String songPath;
    // 0 空闲，1 准备中，2 播放中，3 暂停，4 停止，5 出错
    int state = 0;
    int duration;
    int bufferPercent = 0;

    public NormalPlayer(PlayerListener callback) {
        this.listener = callback;
        initPlayer();
    }

    /**
     * Builds a fresh MediaPlayer on the music stream and attaches the four callbacks; runs at
     * construction and whenever the old player is released or fails to reset, so the callbacks are
     * attached again each time.
     */
    private void initPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        state = 0;
        player.setOnCompletionListener(new CompletionListener(this));
        player.setOnPreparedListener(new PreparedListener(this));
        player.setOnErrorListener(new ErrorListener(this));
        player.setOnBufferingUpdateListener(new BufferingListener(this));
    }

    @Override
    public final void play(Song song) {
        if (null == song) {
            state = 5;
            listener.onEvent(1000);
            return;
        }
        // Source priority is the local file path, then the cached save path, then the play URL;
        // with none of these the play fails with event 1000.
        String path = null;
        if (song.haveLocalFile()) {
            path = song.getSongPath();
        } else if (song.haveCache()) {
            path = song.getSavePath();
        } else if (TextUtils.isEmpty(song.getPlayUrl())) {
            state = 5;
            listener.onEvent(1000);
            return;
        } else {
            path = song.getPlayUrl();
        }
        AppLogger.debug("NormalPlayer", "播放歌曲：" + path);
        if (TextUtils.isEmpty(path)) {
            state = 5;
            listener.onEvent(1000);
            return;
        }
        this.songPath = path;
        try {
            // A player still preparing is released and replaced instead of reset; any other
            // non-idle state is reset, falling back to a new player if reset throws.
            if (state == 1) {
                player.release();// 释放播放器资源
                initPlayer();
            } else if (state != 0) {
                try {
                    player.reset(); // 重置播放器的各种参数
                } catch (Exception e) {
                    initPlayer();
                }
            }

            // State becomes 1 only if both calls succeed; on an exception the trace is printed,
            // state becomes 5 and event 1000 is reported. PreparedListener starts playback.
            player.setDataSource(songPath);
            player.prepareAsync();
            state = 1;
        } catch (Exception e) {
            e.printStackTrace();
            state = 5;
            listener.onEvent(1000);
        }
    }

    @Override
    public final boolean isPreparing() {
        return state == 1;
    }

    @Override
    public final boolean seekTo(int msec) {
        if (msec < 0) {
            return false;
        }
        if (isPlaying() || isPaused()) {
            player.seekTo(msec);
            return true;
        }
        return false;
    }

    @Override
    public final boolean isPlaying() {
        return state == 2;
    }

    @Override
    public final boolean isPaused() {
        return state == 3;
    }

    @Override
    public final boolean isStopped() {
        return state == 4 || state == 0;
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final void pause() {
        if (isPlaying()) {
            player.pause();
            state = 3;
            listener.onPaused();
        } else if (isPreparing()) {
            player.release();
            initPlayer();
            state = 4;
            listener.onProgress(0);
        }
    }

    @Override
    public final void resume() {
        player.start();
        state = 2;
        listener.onResumed();
    }

    @Override
    public final void stop() {
        // Progress is read before duration is zeroed and the player reset, so the listener gets
        // the position at the moment of stopping, e.g. 30000 ms of 120000 gives 0.25.
        float progress = getProgress();
        duration = 0;
        if (isPreparing()) {
            player.release();// 释放播放器资源
            initPlayer();
        } else {
            try {
                player.reset(); // 重置播放器的各种参数
            } catch (Exception e) {
                initPlayer();
            }
        }
        state = 4;
        listener.onProgress(progress);
    }

    @Override
    public final void release() {
        player.release();
        listener = null;
    }

    @Override
    public final int getDuration() {
        return duration;
    }

    @Override
    public final int getCurrentPosition() {
        if (isPlaying() || isPaused()) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public final float getProgress() {
        // Fraction from 0 to 1 of the track played, e.g. 45000 ms of 180000 gives 0.25; 0 while no
        // duration is known.
        return duration > 0 ? getCurrentPosition() * 1.0f / duration : 0;
    }

}
