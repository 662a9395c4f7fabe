/*
 * Runnable that refreshes a DigitalClock's display, and when updateTime is set first replaces
 * clock.calendar with a fresh Calendar.getInstance(), so the shown time comes from the current
 * moment rather than the calendar the clock held before.
 */
package com.weibo.wemusic.ui.view;

import java.util.Calendar;

/**
 * 更新数字时钟显示的Runnable.
 *
 * @see DigitalClock.TimeChangeReceiver
 */
final class ClockTickRunnable implements Runnable {

    /** 所属的TimeChangeReceiver. */
    final DigitalClock.TimeChangeReceiver owner;

    /** 更新时间前，是否需要重新获取日历时间. */
    private final boolean updateTime;

    /** 需要更新的时钟. */
    private final DigitalClock clock;

    /**
     * 构造函数
     *
     * @param owner 所属的TimeChangeReceiver
     * @param updateTime 更新时间前，是否需要重新获取日历时间
     * @param clock 需要更新的时钟
     */
    ClockTickRunnable(DigitalClock.TimeChangeReceiver owner, boolean updateTime, DigitalClock clock) {
        this.owner = owner;
        this.updateTime = updateTime;
        this.clock = clock;
    }

    @Override
    public final void run() {
        // When false, the clock's existing calendar object is kept as it is.
        if (updateTime) {
            clock.calendar = Calendar.getInstance();
        }
        clock.updateTime();
    }
}
