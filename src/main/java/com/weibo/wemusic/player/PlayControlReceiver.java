/*
 * Handles the play-control broadcast action by reading the int extra play_operation_type and
 * dispatching to the PlayManager or PlayService: 0 resumes, 1 pauses, 2 and 3 skip next or
 * previous, 4 stops the service and exits the app, and 5 starts SplashActivity in a new task. Each
 * handled operation is logged through StatLogger.
 */
package com.weibo.wemusic.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.ui.page.SplashActivity;

/**
 * 负责响应通报条操作，相当于内部封装
 */
class PlayControlReceiver extends BroadcastReceiver {

    private static final String TAG = PlayControlReceiver.class.getName();

    private PlayManager controller;
    private PlayService service;

    public PlayControlReceiver(PlayManager controller, PlayService service) {
        this.controller = controller;
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("play_operation_broadcast_action_name".equals(action)) {
                // A missing extra defaults to 0 and is treated as play; values outside 0 to 5
                // match no case and do nothing.
                int type = intent.getIntExtra("play_operation_type", 0);
                switch (type) {
                case 0://播放
                    controller.resume();
                    StatLogger.logNotification("播放");
                    break;
                case 1://暂停
                    controller.pause();
                    StatLogger.logNotification("暂停");
                    break;
                case 2://下一首
                    // Repeat mode is switched on before skipping unless the network is blocked;
                    // the skip happens either way.
                    if(!controller.isNetworkBlocked()) {
                        controller.setRepeatMode(true);
                    }
                    controller.playNext();
                    StatLogger.logNotification("下一首");
                    break;
                case 3://上一首
                    if(!controller.isNetworkBlocked()) {
                        controller.setRepeatMode(true);
                    }
                    controller.playPrevious();
                    StatLogger.logNotification("上一首");
                    break;
                case 4://关闭
                    StatLogger.logNotification("关闭");
                    service.stopSelf();
                    MusicApplication.exitApp();
                    break;
                case 5://呼起客户端
                    StatLogger.logNotification("呼起客户端");
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK is needed because the activity is started from a service context
                    // rather than an activity.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.setClass(service, SplashActivity.class);
                    service.startActivity(mainIntent);
                    break;
                }

            }
            // Any ordered broadcast is aborted after this receiver runs, including ones with other
            // actions, so lower-priority receivers never see it.
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }
}
