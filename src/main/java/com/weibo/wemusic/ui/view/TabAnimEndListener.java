/*
 * When TabLayoutRunnable's indicator animation ends, it sets tabView.indicatorX to 0 and posts a
 * redraw, so the indicator settles at 0 whatever value the per-frame updates left.
 */
package com.weibo.wemusic.ui.view;

import android.animation.Animator;

import com.weibo.wemusic.util.SimpleAnimatorListener;

/**
 * 标签动画完成监听器，结束动画后归零并重绘
 *
 * @see TabLayoutRunnable
 */
final class TabAnimEndListener extends SimpleAnimatorListener {

    /** 所属的TabLayoutRunnable实例 */
    final TabLayoutRunnable owner;

    /**
     * 构造函数
     *
     * @param owner 所属的TabLayoutRunnable实例
     */
    TabAnimEndListener(TabLayoutRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.tabView.indicatorX = 0;
        owner.tabView.postInvalidate();
    }
}
