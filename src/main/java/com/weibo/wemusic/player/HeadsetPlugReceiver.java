/*
 * Pauses playback when the system broadcasts that audio output is becoming noisy, which happens
 * when output falls back to the speaker, for example when a headset is unplugged. The player is
 * fetched from MusicApplication on every broadcast, and only that one action does anything.
 */
package com.weibo.wemusic.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.util.log.AppLogger;

/**
 * 耳机拔出（AUDIO_BECOMING_NOISY）时暂停播放，避免声音从扬声器外放
 */
final class HeadsetPlugReceiver extends BroadcastReceiver {

    HeadsetPlugReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent, or any other action, returns at once. The constant is the receiver of
        // equals, so a null action also takes this branch.
        if (intent == null || !AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            return;
        }
        // Only a playing engine (state 2) is paused.
        PlayManager player = MusicApplication.getPlayer();
        if (player != null && player.getState() == 2) {
            AppLogger.debug("HeadsetPlugReceiver", "audio becoming noisy, pause");
            player.pause();
        }
    }
}
