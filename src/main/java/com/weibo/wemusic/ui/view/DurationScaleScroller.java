package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A scroller that can change the scrolling duration with a scale.
 *
 */
public final class DurationScaleScroller extends Scroller {

    public DurationScaleScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * A scale of 1 keeps the platform duration unchanged, and 2 doubles it.
     */
    private double durationScale = 1;

    /**
     * return the duration scale
     *
     * @return the duration scale
     */
    public final double getDurationScale() {
        return durationScale;
    }

    /**
     * change the durationScale
     *
     * @param durationScale the durationScale to set
     */
    public final void setDurationScale(double durationScale) {
        this.durationScale = durationScale;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Every scroll duration is scaled here, then truncated to int. For example, 250 ms at
        // scale 0.5 becomes 125, and 333 ms becomes 166.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
