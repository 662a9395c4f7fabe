/*
 * Builds and posts the foreground playback notification for PlayService. refresh rebuilds both
 * custom views from the player's current song and state. showNotification then builds a
 * Notification with the collapsed view, adds the expanded view on API 16 and above, and passes the
 * result to startForeground. Each button click is a broadcast PendingIntent with action
 * play_operation_broadcast_action_name and an int play_operation_type extra. The cover loads
 * asynchronously, and NotificationImageListener later writes it into collapsedView and
 * expandedView and posts again.
 */
package com.weibo.wemusic.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.model.Song;

import java.lang.reflect.Field;

public final class PlayNotification {

    /**
     * Replaced by new instances on every updateViews call; a cover arriving later is written into
     * whichever instances are current when its load ends.
     */
    RemoteViews collapsedView;
    RemoteViews expandedView;
    /**
     * Reused for every build. It carries the icon, the ticker and the content intent, and
     * buildNotification overrides the content view it produces.
     */
    private NotificationCompat.Builder builder;
    // 是否支持大view
    private boolean supportsBigView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    private PlayService service;

    PlayManager player;

    public PlayNotification(PlayService service, PlayManager player) {
        this.service = service;
        this.player = player;
        Intent intent = new Intent("play_operation_broadcast_action_name");
        intent.putExtra("play_operation_type", 5);
        // Tapping the notification body broadcasts play_operation_type 5 under request code 1938.
        // PendingIntents whose intents differ only in extras count as the same, so each action
        // gets its own request code (1818, 1858, 1898, 8888) to keep FLAG_UPDATE_CURRENT from
        // overwriting another's extras.
        builder = new NotificationCompat.Builder(this.service).setSmallIcon(R.drawable.notify_bar)
                .setTicker(this.service.getString(R.string.ticker_text)).setContentIntent(
                        PendingIntent.getBroadcast(this.service, 1938, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Synchronized on this object, as showNotification is, so a post cannot run in the middle of a
     * rebuild.
     */
    private synchronized void updateViews(Song song) {
        collapsedView = new RemoteViews(this.service.getPackageName(), R.layout.vw_normal_notify_play);
        collapsedView.setTextViewText(R.id.tv_song_name, song.getName());
        collapsedView.setTextViewText(R.id.tv_songer_name, song.getLegalSingerName());
        expandedView = new RemoteViews(this.service.getPackageName(), R.layout.vw_big_notify_play);
        expandedView.setTextViewText(R.id.tv_song_name, song.getName());
        expandedView.setTextViewText(R.id.tv_songer_name, song.getLegalSingerName());
        // Local songs use an image path on the device; other songs use the thumbnail URL.
        String thumbUrl = song.isLocalSong() ? song.getImagePath() : song.getThumbImageUrl();
        ImageManager.builder(thumbUrl).setLoadingRes(R.drawable.a_discover_card_170).setListener
                (new NotificationImageListener(this, song)).loadInto();
        int playState = player.getState();
        // 状态1且有网络时显示加载进度
        if (playState == 1 && HttpUtil.isNetworkAvailable()) {
            collapsedView.setViewVisibility(R.id.pb_prepar, View.VISIBLE);
            collapsedView.setViewVisibility(R.id.mini_play, View.INVISIBLE);
            expandedView.setViewVisibility(R.id.pb_prepar, View.VISIBLE);
            expandedView.setViewVisibility(R.id.mini_play, View.INVISIBLE);
        } else {
            // Reached for any state other than 1, and for state 1 when no network is available;
            // the play button then replaces the progress bar.
            collapsedView.setViewVisibility(R.id.pb_prepar, View.INVISIBLE);
            collapsedView.setViewVisibility(R.id.mini_play, View.VISIBLE);
            expandedView.setViewVisibility(R.id.pb_prepar, View.INVISIBLE);
            expandedView.setViewVisibility(R.id.mini_play, View.VISIBLE);
            // 判断点击的行为
            int actionType = 0;
            // State 2 sends type 1 on click and shows selector_big_notifiy_play; every other state
            // sends type 0 and shows the stop selector. For example, state 0, or state 1 offline,
            // sends 0.
            boolean isPlaying = playState == 2;
            if (isPlaying) {
                actionType = 1;
            }
            collapsedView.setImageViewResource(R.id.mini_play, isPlaying ? R.drawable
                    .selector_big_notifiy_play : R.drawable.selector_big_notifiy_play_stop);
            expandedView.setImageViewResource(R.id.mini_play, isPlaying ? R.drawable
                    .selector_big_notifiy_play : R.drawable.selector_big_notifiy_play_stop);
            Intent pauseIntent = new Intent("play_operation_broadcast_action_name");
            pauseIntent.putExtra("play_operation_type", actionType);
            PendingIntent pendingPauseIntent = PendingIntent.getBroadcast(this.service, 1818,
                    pauseIntent, PendingIntent
                    .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            collapsedView.setOnClickPendingIntent(R.id.mini_play, pendingPauseIntent);
            expandedView.setOnClickPendingIntent(R.id.mini_play, pendingPauseIntent);
        }
        //next
        Intent nextIntent = new Intent("play_operation_broadcast_action_name");
        // Next (type 2) and previous (type 3, below) are bound in both layouts whatever the state.
        nextIntent.putExtra("play_operation_type", 2);
        PendingIntent pendingNextIntent = PendingIntent.getBroadcast(this.service, 1858,
                nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        collapsedView.setOnClickPendingIntent(R.id.next_play, pendingNextIntent);
        expandedView.setOnClickPendingIntent(R.id.next_play, pendingNextIntent);

        //pre
        Intent preIntent = new Intent("play_operation_broadcast_action_name");
        preIntent.putExtra("play_operation_type", 3);
        PendingIntent pendingPreIntent = PendingIntent.getBroadcast(this.service, 1898,
                preIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        collapsedView.setOnClickPendingIntent(R.id.prev_play, pendingPreIntent);
        expandedView.setOnClickPendingIntent(R.id.prev_play, pendingPreIntent);
        //quit
        if (supportsBigView) {
            // The quit button (type 4) is wired only under the same API gate that decides whether
            // the expanded view is attached.
            Intent quitIntent = new Intent("play_operation_broadcast_action_name");
            quitIntent.putExtra("play_operation_type", 4);
            PendingIntent pendingQuitIntent = PendingIntent.getBroadcast(this.service, 8888,
                    quitIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            collapsedView.setOnClickPendingIntent(R.id.iv_quit, pendingQuitIntent);
            expandedView.setOnClickPendingIntent(R.id.iv_quit, pendingQuitIntent);
        }
    }


    private Notification buildNotification() {
        Notification notification = builder.build();
        // The custom collapsed layout replaces the builder's default content view.
        notification.contentView = collapsedView;
        if (supportsBigView) {
            try {
                // bigContentView is set by reflection. Any failure is printed, and the
                // notification is posted with only the collapsed view.
                Field bigContentView = Notification.class.getDeclaredField("bigContentView");
                bigContentView.setAccessible(true);
                bigContentView.set(notification, expandedView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //设置等同于ongoing的效果
        notification.flags |= (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_HIGH_PRIORITY);
        return notification;
    }

    final synchronized void showNotification() {
        Notification notification = buildNotification();
        // The fixed id 68888 means each call replaces the previous notification instead of adding
        // one, while keeping the service in the foreground.
        service.startForeground(68888, notification);
    }

    /**
     * Reads the current song twice and updates only when the second read is non-null and has the
     * same id as the first. For example, ids 7 and 7 rebuild and post, while a change to id 8
     * between the reads skips this refresh. A null song leaves the notification untouched.
     */
    public final void refresh() {
        Song currentSong = player.getCurrentSong();
        long currentSongId = currentSong == null ? 0L : currentSong.getId();
        currentSong = player.getCurrentSong();
        if (currentSong != null && currentSong.getId() == currentSongId) {
            updateViews(currentSong);
            showNotification();
            return;
        }
    }
}
