/*
 * Maps each choice in the share popup to the matching PlayerActivity share method. Weibo sharing
 * goes through shareOrComment(false), the same method LoginStatusCallback calls after a login.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.ui.view.SharePopupWindow;

final class PlayerControlListener implements SharePopupWindow.ShareChoiceListener {
    final PlayerActivity activity;

    PlayerControlListener(PlayerActivity a) {
        this.activity = a;
    }

    @Override
    public void onWeixinShare() {
        activity.shareToWeChatFriend();
    }

    @Override
    public void onWeiboShare() {
        activity.shareOrComment(false);
    }

    @Override
    public void onCircleShare() {
        activity.shareToWeChatMoments();
    }

    @Override
    public void onQzoneShare() {
        activity.shareToQzone();
    }
}
