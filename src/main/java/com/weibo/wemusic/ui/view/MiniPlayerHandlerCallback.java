/*
 * Turns handler messages into MiniPlayer refreshes. Messages 0 and 1 run a full refresh of
 * visibility, song info and play state. Message 2 updates only progress.
 */
package com.weibo.wemusic.ui.view;

import android.os.Handler;
import android.os.Message;

final class MiniPlayerHandlerCallback implements Handler.Callback {
    final MiniPlayer miniPlayer;

    MiniPlayerHandlerCallback(MiniPlayer player) {
        miniPlayer = player;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 1:
                MiniPlayer.showIfNeeded(miniPlayer);
                miniPlayer.updateSongInfo();
                MiniPlayer.updatePlayState(miniPlayer);
            // There is no break above, so what 0 and 1 also reach the progress update; any other
            // what does nothing.
            case 2:
                MiniPlayer.updateProgress(miniPlayer);
        }
        return false;
    }
}
