/*
 * Callback handed to pages opened from My Music; each update redraws the list and footer through
 * refreshLoginState.
 */
package com.weibo.wemusic.ui.page;

final class LoginListener implements UpdateCallback {

    final MyMusicPage owner;

    LoginListener(MyMusicPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate() {
        owner.refreshLoginState();
    }
}
