/*
 * Click listener that calls the static MiniPlayer.togglePlay on every click, whichever view was
 * clicked.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;

final class MiniPlayerPrevClickListener implements View.OnClickListener {
    final MiniPlayer miniPlayer;

    MiniPlayerPrevClickListener(MiniPlayer miniPlayer) {
        this.miniPlayer = miniPlayer;
    }

    @Override
    public final void onClick(View v) {
        MiniPlayer.togglePlay();
    }
}
