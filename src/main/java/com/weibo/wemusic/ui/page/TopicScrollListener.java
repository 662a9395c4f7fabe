/*
 * Fades the topic detail title bar from transparent to dark as the header scrolls away, and pauses
 * image loading while the list moves, resuming it and possibly loading more songs once scrolling
 * stops.
 */
package com.weibo.wemusic.ui.page;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

import com.weibo.image.ImageManager;

final class TopicScrollListener implements AbsListView.OnScrollListener {
    final TopicDetailFragment page;

    TopicScrollListener(TopicDetailFragment topicdetailfragment) {
        super();
        page = topicdetailfragment;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	// Once the first visible row is past position 0, the bar is fixed at alpha 0xd9, which is
    	// 217, the fade's maximum.
    	if(firstVisibleItem != 0) {
            page.titleBar.setBackgroundColor(Color.argb(0xd9, 0, 0, 0));
        } else {
            if(absListView != null && page.listView.getChildCount() >= 0 && page.headerView != null) {
                View headerView1 = page.listView.getChildAt(0);
                if(headerView1 != null) {
                    int titleBarHeight = 0;
                    if(page.titleBar != null) {
                        titleBarHeight = page.titleBar.getHeight();
                    }
                    int adaptList = headerView1.getHeight() - titleBarHeight;
                    int offsetTop = headerView1.getBottom() - titleBarHeight;
                    if(offsetTop > 0 && adaptList > 0) {
                        // Alpha is 217·(1−ratio)². Example: first child 300 high, bar 100 high: a
                        // bottom at 200 gives ratio 0.5 and alpha 54, a bottom at 300 gives alpha
                        // 0. When offsetTop is not positive the colour is left unchanged.
                        float ratio = ((float) offsetTop / adaptList);
                        float v = 217.0F * (1.0f - ratio) * (1.0F - ratio);
                        page.titleBar.setBackgroundColor(Color.argb((int)v, 0, 0, 0));
                    }
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    	switch(scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // With exactly one header row, songs sit at positions 1 to the song count, so this
                // passes once the last song row or anything after it is visible.
                if(absListView.getLastVisiblePosition() >= page.songSource.getSongCount()) {
                    page.loadMoreIfNeeded();
                }
                ImageManager.resume();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageManager.pause();
                break;
            default:
                break;
        }
    }
}
