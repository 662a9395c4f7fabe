package com.weibo.wemusic.ui.view;

/**
 * 设置AutoScrollViewPager滚动时长倍率的Runnable
 *
 * @see AutoScrollViewPager
 */
final class ScrollScaleRunnable implements Runnable {

    /** 所属的AutoScrollViewPager. */
    final AutoScrollViewPager pager;

    /** 滚动时长倍率. */
    private final double scale;

    /**
     * 构造函数
     *
     * @param pager 所属的AutoScrollViewPager.
     * @param scale 滚动时长倍率
     */
    ScrollScaleRunnable(AutoScrollViewPager pager, double scale) {
        this.pager = pager;
        this.scale = scale;
    }

    @Override
    public final void run() {
        // Takes effect on the next startScroll only. A scroll already running keeps its duration.
        pager.scroller.setDurationScale(scale);
    }
}
