/*
 * Runnable that jumps an AutoScrollViewPager back to page 0 with smooth scrolling off, so the jump
 * happens at once, without animation.
 */
package com.weibo.wemusic.ui.view;

/**
 * 无动画地重置到第一页的Runnable.
 *
 * @see AutoScrollViewPager
 */
final class ResetPagerRunnable implements Runnable {

    /** 所属的AutoScrollViewPager. */
    final AutoScrollViewPager pager;

    ResetPagerRunnable(AutoScrollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void run() {
        pager.setCurrentItem(0, false);
    }

}
