/*
 * Click listener that ignores which view was clicked and calls reload on the BaseListFragment
 * given at construction.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class BaseListRetryClickListener implements View.OnClickListener {
    final BaseListFragment owner;

    BaseListRetryClickListener(BaseListFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        owner.reload();
    }
}
