/*
 * Lock-screen clock that shows hours and minutes as four digit images, plus date and weekday text.
 * Attaching to a window registers a receiver for minute ticks, time changes and time-zone changes,
 * then refreshes at once; detaching unregisters it. The receiver holds the clock only weakly and
 * posts each refresh through the clock's WeakHandler. If the clock has already been collected, the
 * receiver unregisters itself instead.
 */
package com.weibo.wemusic.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.util.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 锁屏界面时间显示
 * 
 * 
 */
public class DigitalClock extends RelativeLayout {
    private Context context;

    private final WeakHandler mainThreadExecutor = new WeakHandler();
    private ImageView hourTens;
    private ImageView hourOnes;
    private ImageView minuteTens;
    private ImageView minuteOnes;
    private TextView dateText;
    private TextView weekText;
    private static final String[] WEEK_NAMES = new String[] { "星期日", "星期一",
            "星期二", "星期三", "星期四", "星期五", "星期六" };
    /**
     * Indexed by digit value, so entry n is the image for the digit n.
     */
    private static final int[] DIGIT_IMAGES = new int[] {
            R.drawable.lockscreen_clock_0, R.drawable.lockscreen_clock_1,
            R.drawable.lockscreen_clock_2, R.drawable.lockscreen_clock_3,
            R.drawable.lockscreen_clock_4, R.drawable.lockscreen_clock_5,
            R.drawable.lockscreen_clock_6, R.drawable.lockscreen_clock_7,
            R.drawable.lockscreen_clock_8, R.drawable.lockscreen_clock_9, };
    /**
     * Reused for every update. It is replaced when the time zone changes, because a Calendar keeps
     * the zone it was created with.
     */
    Calendar calendar;
    private BroadcastReceiver timeReceiver;

    public DigitalClock(Context context) {
        this(context, null);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View curView = inflate(this.context, R.layout.vw_lockscreen_digitalclock, this);
        hourTens = (ImageView) curView.findViewById(R.id.clock1);
        hourOnes = (ImageView) curView.findViewById(R.id.clock2);
        minuteTens = (ImageView) curView.findViewById(R.id.clock3);
        minuteOnes = (ImageView) curView.findViewById(R.id.clock4);
        dateText = (TextView) curView.findViewById(R.id.tv_date);
        weekText = (TextView) curView.findViewById(R.id.tv_week);
        calendar = Calendar.getInstance();
    }

    /**
     * Formats the current time in 24-hour "HH:mm" form and picks each image from the character at
     * positions 0, 1, 3 and 4, skipping the colon. For example, "09:05" gives the digits 0, 9, 0
     * and 5.
     */
    public final void updateTime() {

        calendar.setTimeInMillis(System.currentTimeMillis());

        CharSequence time = DateFormat.format("HH:mm", calendar);
        CharSequence date = DateFormat.format("M月d日", calendar);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // If the formatted time is not exactly five characters, all four images show 0 instead.
        if (time != null && time.length() == 5) {
            int hourTens = Integer.parseInt(time.charAt(0) + "");
            int hourOnes = Integer.parseInt(time.charAt(1) + "");
            int minuteTens = Integer.parseInt(time.charAt(3) + "");
            int minuteOnes = Integer.parseInt(time.charAt(4) + "");
            this.hourTens.setImageResource(DIGIT_IMAGES[hourTens]);
            this.hourOnes.setImageResource(DIGIT_IMAGES[hourOnes]);
            this.minuteTens.setImageResource(DIGIT_IMAGES[minuteTens]);
            this.minuteOnes.setImageResource(DIGIT_IMAGES[minuteOnes]);
        } else {
            this.hourTens.setImageResource(DIGIT_IMAGES[0]);
            this.hourOnes.setImageResource(DIGIT_IMAGES[0]);
            this.minuteTens.setImageResource(DIGIT_IMAGES[0]);
            this.minuteOnes.setImageResource(DIGIT_IMAGES[0]);
        }
        this.dateText.setText(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK_NAMES,
        // which starts with Sunday.
        this.weekText.setText(WEEK_NAMES[week - 1]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps a repeated attach from registering a second receiver.
        if (timeReceiver == null) {
            timeReceiver = new TimeChangeReceiver(this);
            IntentFilter tfilter = new IntentFilter();
            tfilter.addAction(Intent.ACTION_TIME_TICK);
            tfilter.addAction(Intent.ACTION_TIME_CHANGED);
            tfilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context.registerReceiver(timeReceiver, tfilter);
        }
        // Refreshes immediately so the display is current before the next minute tick.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (timeReceiver != null) {
            context.unregisterReceiver(timeReceiver);
        }
        // Cleared so the next attach registers a fresh receiver.
        timeReceiver = null;
    }

    static final class TimeChangeReceiver extends BroadcastReceiver {
        private WeakReference<DigitalClock> clockRef;
        /**
         * The context the clock was built with, kept so the receiver can unregister itself after
         * the clock is gone.
         */
        private Context appContext;

        public TimeChangeReceiver(DigitalClock clock) {
            clockRef = new WeakReference<DigitalClock>(clock);

            appContext = clock.getContext();
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Read before the clock lookup so the posted runnable knows whether to rebuild the
            // calendar in the new default zone.
            final boolean timeZoneChanged = intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED);
            // 先取出引用再使用，避免中途被回收
            final DigitalClock clock = clockRef.get();
            if (clock != null) {
                clock.mainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timeZoneChanged) {
                            // 时区变化后重新获取日历，使用新的默认时区
                            clock.calendar = Calendar.getInstance();
                        }
                        clock.updateTime();
                    }
                });
            }
            // 时钟已被回收，注销自身
            else {
                try {
                    // Unregistering can throw if the receiver is no longer registered; that
                    // exception is ignored.
                    appContext.unregisterReceiver(this);
                } catch (RuntimeException e) {
                    // ignored
                }
            }
        }
    }

}
