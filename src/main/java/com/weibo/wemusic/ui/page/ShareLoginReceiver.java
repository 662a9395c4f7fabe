/*
 * Login listener given to WeiboLoginDialog that continues the share the user tapped by calling
 * shareWeibo once login succeeds.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;

final class ShareLoginReceiver extends LoginStatusReceiver {
    final WeiboCommentFragment owner;

    ShareLoginReceiver(WeiboCommentFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onLoginSuccess() {
        owner.shareWeibo();
    }
}
