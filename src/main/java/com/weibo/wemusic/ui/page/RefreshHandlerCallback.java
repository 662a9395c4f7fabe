/*
 * Handles every message sent to MyMusicPage's delayHandler the same way, ignoring its content, by
 * redrawing the list through refreshLoginState.
 */
package com.weibo.wemusic.ui.page;

import android.os.Handler;
import android.os.Message;

final class RefreshHandlerCallback implements Handler.Callback {

    final MyMusicPage owner;

    RefreshHandlerCallback(MyMusicPage owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        owner.refreshLoginState();
        return false;
    }
}
