/*
 * Once user info has loaded after login, it asks SongLoader for the song's buy status, and
 * PlayBuyCallback then opens the purchase page if the song is still unbought.
 */
package com.weibo.wemusic.ui.view;

import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;
import com.weibo.wemusic.player.SongLoader;

final class LoginBuyReceiver extends LoginStatusReceiver {

    final BuyClickListener buyListener;

    LoginBuyReceiver(BuyClickListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    public final void onUserInfoLoaded() {
        SongLoader.getInstance().getBuyStatusTask(buyListener.songView.song, new PlayBuyCallback(this), false);
    }
}
