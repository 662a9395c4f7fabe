/*
 * Once user info has loaded, replays the action of the player button that was clicked: collect,
 * add to menu or subscribe, on the PlaySongInfoView. The choice is made by comparing the stored
 * view's id.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;

final class LoginCollectReceiver extends LoginStatusReceiver {

    final PlaySongInfoView songInfoView;
    private final View clickedView;

    LoginCollectReceiver(PlaySongInfoView songInfoView, View clickedView) {
        this.songInfoView = songInfoView;
        this.clickedView = clickedView;
    }

    @Override
    public final void onUserInfoLoaded() {
        // A view with any other id causes no action.
        if (clickedView.getId() == R.id.player_collect) {
            songInfoView.toggleCollect();
        } else if (clickedView.getId() == R.id.player_to_menu) {
            songInfoView.onAddToMenuClick();
        } else if (clickedView.getId() == R.id.player_subscribe) {
            songInfoView.toggleSubscribe();
        }
    }
}
