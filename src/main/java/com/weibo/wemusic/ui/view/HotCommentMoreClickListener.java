/*
 * Click handler for the "see more" link of hot comments in WeiboCommentView: it logs a stat,
 * builds a WeiboCommentFragment whose arguments are type 2, sourceSongId and selectedWeiboId 0,
 * and asks the hosting activity to show it.
 */
package com.weibo.wemusic.ui.view;

import android.os.Bundle;
import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.ui.page.BaseFragmentActivity;
import com.weibo.wemusic.ui.page.WeiboCommentFragment;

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
        WeiboCommentFragment fragment = new WeiboCommentFragment();
        Bundle args = new Bundle();
        args.putInt("type", 2);
        // The long stored under "sourceSongId" is the view's weiboId, read when the click happens.
        args.putLong("sourceSongId", commentView.weiboId);
        args.putLong("selectedWeiboId", 0);
        // The view's context is the hosting activity: MainActivity or FragmentContainerActivity.
        fragment.setArguments(args);
        ((BaseFragmentActivity) commentView.context).showFragment(fragment);
    }
}
