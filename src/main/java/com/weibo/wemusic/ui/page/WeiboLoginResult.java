/*
 * Installed as the activity's result listener after a login starts from My Music. It passes each
 * activity result, whatever its request code, unchanged to ssoHandler.a.
 */
package com.weibo.wemusic.ui.page;

import android.content.Intent;

final class WeiboLoginResult implements ActivityResultListener {

    final MyMusicPage owner;
    private final com.sina.weibo.sdk.a.a.e ssoHandler;

    WeiboLoginResult(MyMusicPage owner, com.sina.weibo.sdk.a.a.e ssoHandler) {
        this.owner = owner;
        this.ssoHandler = ssoHandler;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ssoHandler.a(requestCode, resultCode, data);
    }
}
