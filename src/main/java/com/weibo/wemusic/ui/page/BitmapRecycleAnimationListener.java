/*
 * Reveals a container and releases a bitmap around one animation run. On start it makes the
 * container and each direct child visible, focusable and clickable. On end it clears the
 * container's animation and recycles the bitmap. The repeat callback does nothing.
 */
package com.weibo.wemusic.ui.page;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

final class BitmapRecycleAnimationListener
    implements Animation.AnimationListener
{

    final MainActivity activity;
    private final ViewGroup container;
    private final Bitmap bitmap;

    BitmapRecycleAnimationListener(MainActivity mainactivity, ViewGroup viewgroup, Bitmap bitmap1)
    {
        activity = mainactivity;
        container = viewgroup;
        bitmap = bitmap1;
    }

    public final void onAnimationEnd(Animation animation)
    {
        container.clearAnimation();
        // A null bitmap is allowed, and a bitmap that is already recycled is left alone, so
        // recycle is not called on it twice.
        if(bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
        container.setVisibility(0);
        for(int i = 0; i < container.getChildCount(); i++)
        {
            View view = container.getChildAt(i);
            view.setVisibility(0);
            view.setFocusable(true);
            view.setClickable(true);
        }

    }
}
