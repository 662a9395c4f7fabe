/*
 * Bound service that owns playback. onCreate creates the PlayQueue and PlayManager, builds the
 * notification, and registers receivers for connectivity, call state, play-operation broadcasts,
 * audio becoming noisy, local song and state changes, and screen off. Clients reach the instance
 * through LocalBinder.getService. onUnbind tears down: it releases the player, clears the queue,
 * unregisters every receiver and listener that onCreate registered, leaves the foreground and
 * stops itself. onDestroy then ends the whole process.
 */
package com.weibo.wemusic.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.weibo.wemusic.data.manager.MyMusicDataManager;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.log.AppLogger;

public class PlayService extends Service {

    /**
     * Created on the first bind and reused, so every client gets the same binder.
     */
    private LocalBinder binder;

    private PlayQueue queueManager;

    PlayNotification notification;

    PlayManager player;

    private TelephonyManager telephonyManager;
    /**
     * Set by PhoneCallListener when it pauses for a call and cleared when it resumes afterwards.
     */
    boolean resumeAfterCall;

    /**
     * These four are created by field initializers before onCreate, and each keeps a reference to
     * this service. They are registered in onCreate and unregistered in onUnbind.
     */
    private PhoneStateListener phoneStateListener = new PhoneCallListener(this);
    private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);
    private BroadcastReceiver stateReceiver = new PlayStateReceiver(this);
    private BroadcastReceiver screenOffReceiver = new DailyUpdateReceiver(this);

    private PlayControlReceiver playOperationReceiver;

    private HeadsetPlugReceiver headsetPlugReceiver;

    /**
     * Time in ms of the last daily maintenance run, read and written by DailyUpdateReceiver.
     */
    long lastDailyUpdate = 0L;

    public PlayService() {
    }

    public final class LocalBinder extends Binder {

        public final PlayService getService() {

            return PlayService.this;

        }

    }

    public final PlayManager getPlayer() {
        return player;
    }

    public final PlayQueue getQueueManager() {
        return queueManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new LocalBinder();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.debug("PlayService", "onCreate " + Thread.currentThread().toString());
        // Queue and player creation, and the data manager's receiver registration, happen only
        // while player is null.
        if (player == null) {
            queueManager = new PlayQueue();
            player = new PlayManager(this, queueManager);
            MyMusicDataManager.getInstance().registerReceiver();
        }
        notification = new PlayNotification(this, player);
        registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // The control receiver gets the player directly, so player must be set before this line.
        playOperationReceiver = new PlayControlReceiver(player, this);
        IntentFilter operationField = new IntentFilter();
        operationField.addAction("play_operation_broadcast_action_name");
        // Priority 1000 ranks this receiver ahead of lower-priority receivers of ordered
        // broadcasts for this action. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        operationField.setPriority(1000);
        registerReceiver(playOperationReceiver, operationField, Context.RECEIVER_NOT_EXPORTED);

        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        // ACTION_AUDIO_BECOMING_NOISY is sent when audio is about to move to the device speaker,
        // for example when headphones are unplugged.
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(headsetPlugReceiver, filter);

        IntentFilter f = new IntentFilter();
        f.addAction("action_play_song_changed");
        f.addAction("action_play_state_changed");
        // Registered on the app's local broadcasts, not the system ones; PlayStateReceiver
        // refreshes the notification on either action.
        LocalBroadcasts.registerReceiver(stateReceiver, f);

        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, screenOffFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the whole process, so all in-memory state of the app goes away with the service.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public boolean onUnbind(Intent arg0) {
        // Releasing the player and clearing the queue come before the receivers are removed.
        if (player != null) {
            player.release();
            MyMusicDataManager.getInstance().unregisterReceiver();
        }
        AppLogger.debug(this.getClass().getName(), "is null:" + (queueManager == null));
        if (queueManager != null) {
            queueManager.clear();
        }
        // Each unregister expects a matching registration from onCreate. Unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(playOperationReceiver);
        unregisterReceiver(headsetPlugReceiver);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        LocalBroadcasts.unregisterReceiver(stateReceiver);
        unregisterReceiver(screenOffReceiver);
        // true also removes the notification posted through startForeground.
        stopForeground(true);
        stopSelf();
        return super.onUnbind(arg0);
    }


}
