/*
 * Click listener that calls the static MiniPlayer.skipToNext on every click, whichever view was
 * clicked.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;

final class MiniPlayerNextClickListener implements View.OnClickListener {
    final MiniPlayer miniPlayer;

    MiniPlayerNextClickListener(MiniPlayer player) {
        miniPlayer = player;
    }

    @Override
    public final void onClick(View v) {
        MiniPlayer.skipToNext();
    }
}
