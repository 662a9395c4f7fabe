/*
 * Drives an AutoScrollViewPager's auto-advance loop: each message with what == 0 moves the pager
 * one page forward and re-posts the same message on the pager's autoScrollTimer after
 * pager.interval, so one initial message keeps the cycle going.
 */
package com.weibo.wemusic.ui.view;

import android.os.Handler;
import android.os.Message;

/**
 * 处理AutoScrollViewPager自动滚动消息的回调。
 *
 * @see AutoScrollViewPager
 */
final class AutoScrollHandlerCallback implements Handler.Callback {

    /** 所属的AutoScrollViewPager. */
    final AutoScrollViewPager pager;

    /**
     * 构造函数
     *
     * @param pager 所属的AutoScrollViewPager
     */
    AutoScrollHandlerCallback(AutoScrollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            pager.autoScrollTimer.sendEmptyMessageDelayed(0, pager.interval);
            break;

        default:
            break;
        }
        // Returning true marks every message as handled, unknown codes included, so the Handler's
        // own handleMessage never runs for them.
        return true;
    }
}
