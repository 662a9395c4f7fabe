/*
 * Touch listener that reports every event as handled, so touches on the view it is set on never
 * reach that view's own touch handling.
 */
package com.weibo.wemusic.ui.page;

import android.view.MotionEvent;
import android.view.View;

final class BlockTouchListener
    implements View.OnTouchListener
{

    final LockActivity activity;

    BlockTouchListener(LockActivity lockactivity)
    {
        activity = lockactivity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        return true;
    }
}
