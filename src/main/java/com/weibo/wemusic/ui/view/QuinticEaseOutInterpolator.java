/*
 * Ease-out curve: fast start, slow finish.
 */
package com.weibo.wemusic.ui.view;

import android.view.animation.Interpolator;

/**
 * QuinticEaseOutInterpolator：五次方缓出（ease-out）插值，
 * 返回 (input - 1)^5 + 1
 * 
 */
final class QuinticEaseOutInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(final float input) {
        final float t = input - 1.0F;
        // Input 0.5 gives t = -0.5, so -0.03125 + 1 = 0.96875; inputs 0 and 1 map to 0 and 1.
        return t * (t * t * t * t) + 1.0F;
    }

}
