package com.weibo.wemusic.ui.view;

import android.os.Bundle;
import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.WeiboListPage;

/**
 * "查看更多"热议的监听器
 *
 */
final class HotCommentMoreClickListener implements View.OnClickListener {

    /** 所属的WeiboCommentView. */
    final WeiboCommentView commentView;

    /**
     * 构造函数
     *
     * @param commentView 所属的WeiboCommentView
     */
    HotCommentMoreClickListener(WeiboCommentView commentView) {
        this.commentView = commentView;
    }

    /**
     * 点击查看更多热议
     */
    @Override
    public final void onClick(View v) {
        StatLogger.logNewSongDetail("点击热议查看更多");
        WeiboListPage fragment = new WeiboListPage();
        Bundle args = new Bundle();
        // Type 2 opens the list page. weiboId is passed as the source song id, and 0 as the
        // selected weibo id.
        args.putInt("type", 2);
        args.putLong("sourceSongId", commentView.weiboId);
        args.putLong("selectedWeiboId", 0);
        // The cast below requires the view's context to be a MainActivity. Any other context
        // throws ClassCastException.
        fragment.setArguments(args);
        ((MainActivity) commentView.context).pushFragment(fragment);
    }
}
