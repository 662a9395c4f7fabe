/*
 * Forwards ViewPager events to ViewPagerTab: scroll progress moves the tab indicator, and
 * selection updates selectedPosition and the tab colours. Each event is then passed on to
 * tab.onPageChangeListener when one is set.
 */
package com.weibo.wemusic.ui.view;

import android.support.v4.view.ViewPager;

/**
 * 页签嵌入的ViewPager页面滚动时的监听器
 *
 * @see ViewPagerTab
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    /** 所属的ViewPagerTab. */
    final ViewPagerTab tab;

    /**
     * 构造函数
     *
     * @param tab 所属的ViewPagerTab
     */
    TabPageChangeListener(ViewPagerTab tab) {
        this.tab = tab;
    }

    /**
     * 页面滚动状态有变化
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
        // On reaching idle, the indicator snaps to the selected page with offset 0; this is needed
        // because onPageScrolled below skips zero-pixel offsets.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            tab.onPageScrolled(tab.selectedPosition, 0);
        }
        if (tab.onPageChangeListener != null) {
            tab.onPageChangeListener.onPageScrollStateChanged(state);
        }

    }

    /**
     * 向目标页面滚动中
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Zero-pixel offsets are skipped here, and the idle state supplies the final position.
        if (positionOffsetPixels != 0) {
            tab.onPageScrolled(position, positionOffset);
        }
        if (tab.onPageChangeListener != null) {
            tab.onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * 某一页选中
     */
    @Override
    public final void onPageSelected(int position) {
        // selectedPosition is set before updateTabColors and before the forwarded callback run.
        tab.selectedPosition = position;
        tab.updateTabColors();
        if (tab.onPageChangeListener != null) {
            tab.onPageChangeListener.onPageSelected(position);
        }
    }
}
