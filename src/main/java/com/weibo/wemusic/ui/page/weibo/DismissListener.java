/*
 * Cancels the activity's pending network task, if there is one, whenever the dialog this listens
 * to is dismissed.
 */
package com.weibo.wemusic.ui.page.weibo;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {

    final BaseSRCWeiboActivity activity;
    DismissListener(BaseSRCWeiboActivity record){
        this.activity = record;
    }
	
    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (activity.networkTask != null) {
        	activity.networkTask.cancel();
        }
    }
}
