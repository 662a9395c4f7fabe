package com.weibo.wemusic.ui.page;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {

    final NavigationActivity.GuidePagerAdapter owner;

    BackButtonListener(NavigationActivity.GuidePagerAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onClick(View view) {
        // Finishes the activity only when isRepeatWithinInterval returns false for it. Otherwise
        // the click does nothing.
        if (!this.owner.navigationActivity.isRepeatWithinInterval()) {
            this.owner.navigationActivity.finish();
        }
    }
}
