/*
 * Gates an album-page click on login: a signed-out user is sent to login, and a signed-in user
 * gets the page's normal click handling. Both paths go through static AlbumPage methods.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.data.manager.login.LoginManager;

/**
 * 登录Check点击事件实现事件
 */
final class LoginCheckClickListener implements View.OnClickListener {
    private final AlbumPage owner;

    LoginCheckClickListener(AlbumPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!LoginManager.isLoggedIn()) {
            AlbumPage.startLogin(this.owner);
        } else {
            AlbumPage.handleLoggedInClick(this.owner);
        }
    }
}
