/*
 * Pauses the shared player when another app takes audio focus and resumes it when focus comes
 * back. It reads and writes the owning AudioFocusManager's fields: focusGranted tracks the current
 * focus, and pausedByOthers marks a pause that this listener caused. Every kind of focus loss is
 * handled the same way, including the transient and duck-able kinds.
 */
package com.weibo.wemusic.player;

import android.media.AudioManager;

import com.weibo.wemusic.util.log.AppLogger;

/**
 * Focus Listener
 * 
 */
final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
    /**
     * 引用AudioFocusManager
     */
    final AudioFocusManager owner;


    AudioFocusListener(AudioFocusManager manager)
    {
        owner = manager;
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        switch (focusChange)
        {
            // A loss only pauses when the player is actually playing, and only then sets
            // pausedByOthers. On gain, playback resumes only if pausedByOthers is set and the
            // player is still paused, so a pause the user made is not undone.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                AppLogger.debug("AudioFocusManager", "AUDIO_FOCUS_LOSS");
                owner.focusGranted = false;
                if (owner.player != null && owner.player.isPlaying())
                {
                    // Pause playback
                    AppLogger.debug("AudioFocusManager", "pause-----!");
                    owner.player.pause();
                    owner.pausedByOthers = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                AppLogger.debug("AudioFocusManager", "AUDIO_FOCUS_GAIN");
                owner.focusGranted = true;
                if (owner.pausedByOthers && owner.player.isPaused())
                {
                    // Resume playback
                    AppLogger.debug("AudioFocusManager", "resume-----!");
                    owner.player.resume();
                    owner.pausedByOthers = false;
                }

                break;
            default:
                AppLogger.debug("AudioFocusManager", "onAudioFocusChange " + focusChange);
                break;
        }
    }
}
