package com.weibo.wemusic.ui.page;

import android.view.View;

/**
 * Retry click handler that asks the owning list fragment to reload.
 */
final class RetryClickListener4 implements View.OnClickListener {
    final BaseListFragment owner;

    RetryClickListener4(BaseListFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        owner.reload();
    }
}
