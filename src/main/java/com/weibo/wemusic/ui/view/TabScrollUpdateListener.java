/*
 * Runs on each animator frame: indicatorX drops by 40 and a redraw is posted, and once it is 0 or
 * below, frames do nothing. From 100 it goes 60, 20, -20 and then stops; TabAnimEndListener sets
 * it to 0 at the end.
 */
package com.weibo.wemusic.ui.view;

import android.animation.ValueAnimator;

/**
 * TabLayoutRunnable中指示器动画更新回调的监听器
 *
 * @see TabLayoutRunnable
 */
final class TabScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    /** 所属的TabLayoutRunnable实例 */
    final TabLayoutRunnable owner;

    /**
     * 构造函数
     *
     * @param owner 所属的TabLayoutRunnable实例
     */
    TabScrollUpdateListener(TabLayoutRunnable owner) {
        this.owner = owner;
    }

    /**
     * 指示器动画，每一次动画更新时，减小X坐标并重绘
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float x = owner.tabView.indicatorX;
        if (x <= 0) {
            return;
        }
        owner.tabView.indicatorX -= 40.0F;
        owner.tabView.postInvalidate();
    }
}
