/*
 * Starts a login with a LoginStatusListener callback when the login button is tapped.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.manager.login.SsoLoginHandler;

final class LoginButtonClickListener implements View.OnClickListener {

    final MyPodcastFragment owner;

    LoginButtonClickListener(MyPodcastFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SsoLoginHandler ssoHandler = LoginManager.getInstance().loginWithCallback(owner.activity, new LoginStatusListener(this));
        // Only when a handler comes back is an ActivityResultForwarder installed on the activity,
        // so later activity results reach that handler.
        if (ssoHandler != null) {
            owner.activity.setActivityResultListener(new ActivityResultForwarder(this, ssoHandler));
        }
    }

}
