/*
 * Intercepts touches on the auto-cache switch while it is on and asks for confirmation before the
 * switch can be turned off.
 */
package com.weibo.wemusic.ui.page;

import android.view.MotionEvent;
import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.util.DialogUtil;

final class MyCollectAutoCacheTouchListener implements View.OnTouchListener {
    final MyCollectPage owner;

    MyCollectAutoCacheTouchListener(MyCollectPage page) {
        owner = page;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // While on, every touch is consumed so the checkbox cannot uncheck itself. While off,
        // returning false lets it toggle on normally.
        if (owner.cacheSwitch.isChecked()) {
            if (motionevent.getAction() == MotionEvent.ACTION_UP) {
                // a second tap within one second is ignored
                long l = System.currentTimeMillis();
                // For example, with the last toggle at 5000 ms, a tap at 5600 ms gives 600, so
                // flag1 is true and the time is kept. A tap at 6200 ms shows the dialog and stores
                // 6200.
                boolean flag1 = 0L < l - owner.lastToggleTime && l - owner.lastToggleTime < 1000L;
                if (!flag1) {
                    owner.lastToggleTime = l;
                }
                if (!flag1) {
                    DialogUtil.showDialogByResIdsWithCallbackPair(owner.activity,
                            R.string.autocache_is_close_title, R.string.autocache_is_close,
                            new AutoCacheCloseCallback(this));
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
