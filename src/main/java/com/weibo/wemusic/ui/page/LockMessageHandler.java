/*
 * Lock-screen handler callback that maps message codes 0, 1 and 2 to updating the song info, the
 * play button and the progress. Any other code is ignored.
 */
package com.weibo.wemusic.ui.page;

import android.os.Handler;
import android.os.Message;

final class LockMessageHandler
    implements Handler.Callback
{

    final LockActivity activity;

    LockMessageHandler(LockActivity lockactivity)
    {
        activity = lockactivity;
    }

    public final boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 0:
            activity.updateSongInfo();
            break;

        case 1:
            activity.updatePlayButton();
            break;

        case 2:
            activity.updateProgress();
            break;
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage still
        // runs after this one.
        return false;
    }
}
