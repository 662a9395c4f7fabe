package com.weibo.wemusic.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.util.log.AppLogger;

//接收播放暂停指令
public class AlarmStopReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Only acts when isPlaying() reports true; when the player is null or that check fails, the
      // broadcast is ignored.
      PlayManager  player = MusicApplication.getPlayer();
        if (player != null && player.isPlaying()) {
            AppLogger.debug("AlarmStopReceiver", "alarm is time");
            player.pause();
        }
    }

}
