/*
 * Receives the bind result for PlayService and copies the service, its player and its queue
 * manager into MusicApplication's static fields. On disconnect it clears the service and the
 * connection.
 */
package com.weibo.wemusic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.weibo.wemusic.player.PlayService;
import com.weibo.wemusic.util.log.AppLogger;

final class PlayServiceConnection implements ServiceConnection {

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Only a local binder yields the service object; any other binder leaves the fields as
        // they were.
        if (service instanceof PlayService.LocalBinder) {
            MusicApplication.playService = ((PlayService.LocalBinder) service).getService();
            MusicApplication.player = MusicApplication.playService.getPlayer();
            MusicApplication.playerController = MusicApplication.playService.getQueueManager();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        AppLogger.error("MusicApplication", "service disConnected");
        MusicApplication.playService = null;
        // player and playerController are not cleared, so getPlayer keeps returning the old
        // object.
        MusicApplication.serviceConnection = null;
    }
}
