/*
 * Click handler on a weibo's body text in WeiboCommentView: it logs a stat and passes the weibo,
 * with the host view's context, to WeiboShareUtils.shareWeibo.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.util.WeiboShareUtils;

/**
 * 点击微博正文的监听器
 *
 */
final class TextClickListener implements View.OnClickListener {

    /** 微博. */
    private final Weibo weibo;

    /** 所属的WeiboCommentView. */
    final WeiboCommentView commentView;

    /**
     * 构造函数
     *
     * @param commentView 所属的WeiboCommentView.
     * @param weibo 微博
     */
    TextClickListener(WeiboCommentView commentView, Weibo weibo) {
        this.commentView = commentView;
        this.weibo = weibo;
    }

    /**
     * 记录点击统计并处理该微博的正文点击
     */
    @Override
    public final void onClick(View v) {
        StatLogger.logNewSongDetail("点击微博正文");
        // The weibo is fixed when the listener is built, so each body text view needs its own
        // listener instance.
        WeiboShareUtils.shareWeibo(commentView.context, weibo);
    }

}
