/*
 * Switches the share editor between two modes when the choice stub reports a side. Left shows the
 * song layout, hides the card and clears imageMode; right does the opposite. Both first hide the
 * keyboard. For share type 101, each also points apiUrl at the update or upload endpoint to match
 * the mode.
 */
package com.weibo.wemusic.ui.page.weibo;

import android.view.View;

import com.weibo.wemusic.ui.view.ChoiceStub;
import com.weibo.wemusic.util.AppUtils;

final class ChoiceSwitchListener implements ChoiceStub.ChoiceListener {

    final ShareBaseActivity activity;
    ChoiceSwitchListener(ShareBaseActivity record){
        this.activity = record;
    }
	
    @Override
    public final void onLeftSelected() {
        AppUtils.hideKeyboard(activity.contentEdit);
        activity.cardView.setVisibility(View.GONE);
        activity.songLayout.setVisibility(View.VISIBLE);
        activity.imageMode = false;

        if (activity.shareType == 101) {
            activity.apiUrl = "https://api.weibo.com/2/statuses/update.json";
        }
    }

    @Override
    public final void onRightSelected() {
        AppUtils.hideKeyboard(activity.contentEdit);
        activity.songLayout.setVisibility(View.GONE);
        activity.cardView.setVisibility(View.VISIBLE);
        activity.imageMode = true;

        if (activity.shareType == 101) {
            activity.apiUrl = "https://api.weibo.com/2/statuses/upload.json";
        }
    }
}
