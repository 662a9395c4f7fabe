/*
 * On login success, posts a LoginSuccessTask through the fragment's mainThreadPoster rather than
 * updating views inside the callback.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;

final class LoginStatusListener extends LoginStatusReceiver {

    final LoginButtonClickListener owner;

    LoginStatusListener(LoginButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginSuccess() {
        this.owner.owner.mainThreadPoster.post(new LoginSuccessTask(this));
    }
}
