/*
 * Handles a successful login from the dialog shown when a logged-out user taps the liked-songs
 * row. It opens the same MyCollectPage, with pageListener as callback, that the logged-in path
 * opens.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;

final class LoginDialogReceiver extends LoginStatusReceiver {

    final MyMusicPage owner;

    LoginDialogReceiver(MyMusicPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoginSuccess() {
        MyCollectPage playCountPage = new MyCollectPage();
        playCountPage.setCallback(owner.pageListener);
        owner.activity.showFragment(playCountPage);
    }
}
