/*
 * Stores the measurements in the ViewPagerTab's fields and gives this runnable to both animator
 * listeners.
 */
package com.weibo.wemusic.ui.view;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 布局完成后读取首个页签宽度和控件宽度，并播放 750ms 的页签动画
 */
final class TabLayoutRunnable implements Runnable {
	final ViewPagerTab tabView;

	  TabLayoutRunnable(ViewPagerTab tView) {
	    tabView = tView;
	  }

	  @Override
	  public final void run() {
	    // Drops any still-queued posts of this runnable.
	    tabView.handler.removeCallbacks(this);
	    View childTabAt = tabView.tabContainer.getChildAt(0);
	    // No tabs yet: nothing runs.
	    if (null != childTabAt) {
	      tabView.indicatorWidth = childTabAt.getWidth();
	      tabView.indicatorX = tabView.getWidth();
	      // A 400-pixel-wide view animates from 0 to 400 / 40 + 1 = 11.
	      ValueAnimator animator = ValueAnimator.ofFloat(0F, tabView.indicatorX / 40F + 1F);
	      animator.addUpdateListener(new TabScrollUpdateListener(this));
	      animator.addListener(new TabAnimEndListener(this));
	      animator.setDuration(750L).start();
	    }
	  }
}
