/*
 * Turns ACTION_MEDIA_BUTTON broadcasts into calls on the app's PlayManager and logs each action
 * through StatLogger.logHeadphone. Only the key-up event of a press is acted on, so one press
 * gives one action. Next and previous force setRepeatMode(true) for the skip when the network is
 * not blocked, then pass the value saved from isShuffle() back to setRepeatMode. The play/pause
 * and headset-hook keys toggle on isPlaying().
 */
package com.weibo.wemusic.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.util.log.AppLogger;

//接收各种播放操作指令
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored entirely, including the abort below.
        if (intent != null) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                PlayManager  player = MusicApplication.getPlayer();
                // With no player there is nothing to control; the early return also skips aborting
                // an ordered broadcast.
                if (player == null) {
                    return;
                }
                KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) {
                    return;
                }
                // Buttons send a down event and then an up event; returning on anything but
                // ACTION_UP keeps a press from acting twice.
                boolean up = event.getAction() == KeyEvent.ACTION_UP;
                if (!up) {
                    return;
                }
                AppLogger.info("MediaButtonReceiver", "onReceive:" + event.getKeyCode());
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        // The saved isShuffle() value is what setRepeatMode receives after
                        // playNext, so the forced true lasts only for this one skip.
                        boolean repeatMode = player.isShuffle();
                        // When the network is blocked the skip runs without forcing repeat mode
                        // on.
                        if (!player.isNetworkBlocked()) {
                            player.setRepeatMode(true);
                        }
                        player.playNext();
                        player.setRepeatMode(repeatMode);
                        StatLogger.logHeadphone("下一首");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        boolean decMode = player.isShuffle();
                        if (!player.isNetworkBlocked()) {
                            player.setRepeatMode(true);
                        }
                        player.playPrevious();
                        player.setRepeatMode(decMode);
                        StatLogger.logHeadphone("上一首");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        player.pause();
                        StatLogger.logHeadphone("暂停");
                        break;
                    // Both keys toggle: a player that is not playing resumes, a playing one
                    // pauses, and the matching action is logged.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (!player.isPlaying()) {
                            player.resume();
                            StatLogger.logHeadphone("播放");
                        } else {
                            player.pause();
                            StatLogger.logHeadphone("暂停");
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        player.resume();
                        StatLogger.logHeadphone("播放");
                        break;
                }

            }
            // Reached after a key-up event or any other action; an ordered broadcast is aborted so
            // lower-priority receivers do not handle it too. The early returns above leave the
            // broadcast running.
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }

}
