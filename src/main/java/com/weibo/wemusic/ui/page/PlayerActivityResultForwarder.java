/*
 * Passes each activity result's request code, result code and data unchanged to the a method of
 * the handler given at construction.
 */
package com.weibo.wemusic.ui.page;

import android.content.Intent;

final class PlayerActivityResultForwarder implements ActivityResultListener {
    final PlayerActivity activity;
    private final com.sina.weibo.sdk.a.a.e ssoHandler;

    PlayerActivityResultForwarder(PlayerActivity p, com.sina.weibo.sdk.a.a.e handler) {
        this.activity = p;
        this.ssoHandler = handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ssoHandler.a(requestCode, resultCode, data);
    }
}
