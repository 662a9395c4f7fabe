/*
 * Click listener that opens the player page for its MiniPlayer through MiniPlayer.openPlayerPage
 * on each click.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;

final class MiniPlayerPlayClickListener implements View.OnClickListener {
    final MiniPlayer miniPlayer;

    MiniPlayerPlayClickListener(MiniPlayer player) {
        miniPlayer = player;
    }

    @Override
    public final void onClick(View v) {
        MiniPlayer.openPlayerPage(miniPlayer);
    }
}
