/*
 * Tracks whether music playback holds the system audio focus. requestAudioFocus creates one
 * AudioFocusListener bound to this manager on first use and passes that same instance on every
 * later request, so abandonAudioFocus can release the registration it made. focusGranted records a
 * successful grant and is what hasAudioFocus reports.
 */
package com.weibo.wemusic.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;

import com.weibo.wemusic.util.log.AppLogger;

/**
 * 申请和释放音乐播放的Audio Focus
 */
public final class AudioFocusManager {

    boolean pausedByOthers;
    boolean focusGranted;

    PlayManager player;

    private AudioManager audioManager;

    /**
     * Typed as Object and cast at each use. It lives as long as the manager because abandoning
     * focus must pass the listener that was registered.
     */
    private Object focusListener;

    public AudioFocusManager(Context context, PlayManager player) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.player = player;
        pausedByOthers = false;
        focusGranted = false;
    }

    public boolean requestAudioFocus() {
        AppLogger.debug("AudioFocusManager", "requestAudioFocus");
        if (focusListener == null) {
            focusListener = new AudioFocusListener(this);
        }
        boolean flag = audioManager.requestAudioFocus((OnAudioFocusChangeListener) focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        // Only a granted request changes focusGranted; a denial leaves whatever value it had
        // before.
        if (flag) {
            focusGranted = true;
        }
        AppLogger.debug("AudioFocusManager", "flag--success:" + flag);
        return flag;
    }

    public boolean hasAudioFocus() {
        return focusGranted;
    }

    public void abandonAudioFocus() {
        AppLogger.debug("AudioFocusManager", "abandonAudioFocus");
        // Before the first request the listener is null, so nothing is abandoned and focusGranted
        // stays as it is.
        if (focusListener != null) {
            audioManager.abandonAudioFocus((OnAudioFocusChangeListener) focusListener);
            focusGranted = false;
        }
    }

}
