/*
 * Broadcast receiver for the lock activity that turns playback broadcasts into delayHandler
 * messages. A song change or holder change posts 0, and a play-state change posts 1.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlayStateReceiver extends BroadcastReceiver
{

    final LockActivity activity;

    PlayStateReceiver(LockActivity lockactivity)
    {
        activity = lockactivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        // Calling equals on the literal means an intent with no action matches nothing instead of
        // throwing.
        if("action_play_song_changed".equals(s))
            activity.delayHandler.sendEmptyMessage(0);
        else
        if("action_play_state_changed".equals(s))
            activity.delayHandler.sendEmptyMessage(1);
        else
        if("action_play_holder_changed".equals(s))
            activity.delayHandler.sendEmptyMessage(0);
    }
}
