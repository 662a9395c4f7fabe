package com.weibo.wemusic.ui.page;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {

    final NavigationActivity.GuidePagerAdapter owner;

    BackButtonListener(NavigationActivity.GuidePagerAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onClick(View view) {
        // Finishes the activity only when access$300 returns false for it. Otherwise the click
        // does nothing.
        if (!NavigationActivity.access$300(this.owner.navigationActivity)) {
            this.owner.navigationActivity.finish();
        }
    }
}
