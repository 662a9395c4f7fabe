/*
 * RelativeLayout whose setPressed does nothing, so the layout itself never takes the pressed state
 * or shows pressed-state drawables.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class IgnorePressedRelativeLayout extends RelativeLayout {
    public IgnorePressedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnorePressedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {

    }
}
