/*
 * Lets a tap on SingerListPage's empty layout retry: checkEmpty starts a refresh and shows
 * loading.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class EmptyRetryClickListener implements View.OnClickListener {
    final SingerListPage owner;
 
    @Override
    public final void onClick(View v) {
        owner.checkEmpty();
    }

    EmptyRetryClickListener(SingerListPage t) {
        owner = t;
    }
}
