/*
 * Runs PlayerActivity's UI updates for handler messages: 10 refreshes the view, 11 syncs progress
 * and 13 applies the controller's current state. Other codes are ignored.
 */
package com.weibo.wemusic.ui.page;

import android.os.Handler;
import android.os.Message;

final class PlayerMessageHandler implements Handler.Callback {
    final PlayerActivity activity;

    PlayerMessageHandler(PlayerActivity p) {
        this.activity = p;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                activity.refreshView();
                break;
            case 11:
                activity.syncProgress();
                break;
            case 13:
                // Assumes playerController is set; PlayerActionReceiver sends 13 only after
                // checking it.
                activity.updatePlayState(activity.playerController.getState());
                break;
        }
        // Returning false lets the Handler's own handleMessage see the message as well.
        return false;
    }
}
