/*
 * Dialog callback for turning auto-cache off. Confirming unchecks the page's cache switch, which
 * it reaches through the touch listener that opened the dialog.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.util.DialogUtil;

final class AutoCacheCloseCallback extends DialogUtil.DialogCallbackAdapter {
    final MyCollectAutoCacheTouchListener owner;

    AutoCacheCloseCallback(MyCollectAutoCacheTouchListener touchListener) {
        owner = touchListener;
    }

    @Override
    public final void onConfirm(AlertDialog dialog, boolean flag) {
        owner.owner.cacheSwitch.setChecked(false);
    }
}
