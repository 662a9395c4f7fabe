package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.ui.view.SharePopupWindow;

/**
 * Maps each share choice to a PlayerActivity share method. Weibo goes through shareOrComment with
 * false.
 */
final class PlayerControlListener implements SharePopupWindow.ShareChoiceListener {
    final PlayerActivity activity;

    PlayerControlListener(PlayerActivity a) {
        this.activity = a;
    }

    @Override
    public void onWeixinShare() {
        PlayerActivity.shareToWeixin(activity);
    }

    @Override
    public void onWeiboShare() {
        PlayerActivity.shareOrComment(activity, false);
    }

    @Override
    public void onCircleShare() {
        PlayerActivity.shareToCircle(activity);
    }

    @Override
    public void onQzoneShare() {
        PlayerActivity.shareToQzone(activity);
    }
}
