/*
 * Forwards every broadcast it receives to its song menu page by posting that page's syncTask on
 * the page's loadHelper, so the refresh runs there.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActionReceiver extends BroadcastReceiver {

    ActionReceiver(SongMenuPage songmenupage) {
        super();
        owner = songmenupage;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.loadHelper.post(owner.syncTask);
    }

    final SongMenuPage owner;
}
