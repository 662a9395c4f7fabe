/*
 * Passes each activity result to the handler given at construction by calling its a method with
 * all three arguments. Any exception thrown there is printed and not rethrown.
 */
package com.weibo.wemusic.ui.page;

import android.content.Intent;

final class ActivityResultForwarder implements ActivityResultListener {

    final LoginButtonClickListener owner;
    private final com.sina.weibo.sdk.a.a.e ssoHandler;

    ActivityResultForwarder(LoginButtonClickListener owner, com.sina.weibo.sdk.a.a.e ssoHandler) {
        this.owner = owner;
        this.ssoHandler = ssoHandler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            this.ssoHandler.a(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
