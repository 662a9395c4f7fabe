/*
 * Resumes sharing or commenting once login succeeds, passing on the direct flag given when the
 * receiver was created.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;

final class LoginStatusCallback extends LoginStatusReceiver {
    final PlayerActivity activity;
    private final boolean      direct;

    LoginStatusCallback(PlayerActivity a, boolean direct) {
        this.activity = a;
        this.direct = direct;
    }

    @Override
    public void onLoginSuccess() {
        activity.shareOrComment(direct);
    }
}
