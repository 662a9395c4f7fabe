/*
 * Tab click handler where each tab view's id is also its page index: tapping the view with id 2
 * selects page 2. When neither a listener nor a pager is set, the click does nothing.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;

/**
 * 点击页签的监听器
 *
 * @see ViewPagerTab
 */
final class TabClickListener implements View.OnClickListener {

    /** 所属的ViewPagerTab. */
    final ViewPagerTab tab;

    /**
     * 构造函数
     *
     * @param tab 所属的ViewPagerTab
     */
    TabClickListener(ViewPagerTab tab) {
        this.tab = tab;
    }

    /**
     * 若设置了tab.onTabSelectedListener则交给它处理，否则调用ViewPager的setCurrentItem来实现页面改变
     */
    @Override
    public final void onClick(View v) {
        if (tab.onTabSelectedListener != null) {
            tab.onTabSelectedListener.onTabSelected(v.getId());
        } else if (tab.viewPager != null) {
            tab.viewPager.setCurrentItem(v.getId());
        }
    }
}
