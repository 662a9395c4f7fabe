/*
 * Click handler for a weibo's avatar inside a WeiboCommentView: it logs a stat event, then passes
 * the host view's context and the weibo given at construction to WeiboShareUtils.shareUserProfile.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.util.WeiboShareUtils;

/**
 * 点击头像的监听器
 *
 * @see WeiboCommentView
 *
 */
final class AvatarClickListener implements View.OnClickListener {

    /** 微博. */
    private final Weibo weibo;

    /** 所属的WeiboCommentView. */
    final WeiboCommentView commentView;

    /**
     * 构造函数
     *
     * @param commentView 所属的WeiboCommentView
     * @param weibo 微博
     */
    AvatarClickListener(WeiboCommentView commentView, Weibo weibo) {
        this.commentView = commentView;
        this.weibo = weibo;
    }

    /**
     * 记录点击统计并处理该微博的头像点击
     */
    @Override
    public final void onClick(View v) {
        StatLogger.logNewSongDetail("点击微博头像");
        // commentView.context is read when the click happens, not when the listener is built, so
        // it uses the view's field value at that moment.
        WeiboShareUtils.shareUserProfile(commentView.context, weibo);
    }
}
