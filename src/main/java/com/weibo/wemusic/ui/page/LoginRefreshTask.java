/*
 * Posted one second after each visibility change of MyMusicPage. When logged in, it shows a
 * network-error toast if offline and otherwise asks the five data stores to reload; when logged
 * out, it does nothing.
 */
package com.weibo.wemusic.ui.page;

import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.manager.login.LoginManager;

final class LoginRefreshTask implements Runnable {

    final MyMusicPage owner;

    LoginRefreshTask(MyMusicPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (LoginManager.isLoggedIn()) {
            if (!HttpUtil.isNetworkAvailable()) {
                // The null check skips the toast when no activity is attached, since this task
                // runs after a delay.
                if (owner.activity != null) {
                    Toast.makeText(owner.activity, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Request server for data
                owner.songMenuStore.requestLoad();
                // The store order matches LoginReceiver.onUserInfoLoaded in MyMusicPage, so a
                // change to one should be made in both.
                owner.topicStore.startRefresh();
                owner.favoriteStore.refresh();
                owner.collectStore.startRefresh();
                owner.localStore.refresh();
            }
        }
    }

}
