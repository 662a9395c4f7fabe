/*
 * Keeps the activity's fragment container clear of the mini player. Its bottom margin is set to
 * the player height while the player is visible and to zero otherwise.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.view.ViewGroup;

import com.weibo.wemusic.R;
import com.weibo.wemusic.ui.view.MiniPlayer;

/**
 * MiniPlayer显示的时候调整Container的bottomMargin
 */
final class MiniPlayerMarginListener implements MiniPlayer.VisibilityListener {
    private final FragmentContainerActivity activity;

    MiniPlayerMarginListener(FragmentContainerActivity activity) {
        this.activity = activity;
    }

    /**
     * 接收相应消息
     * @param visibility - 显示状态
     */
    @Override
    public final void onVisibilityChanged(int visibility) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.container.getLayoutParams();
        if (visibility == View.VISIBLE) {
            // getDimension returns float pixels, which are rounded; for example, 48.5 becomes 49.
            params.bottomMargin = Math.round(activity.getResources().getDimension(R.dimen.mini_player_height));
        } else {
            // Every visibility other than VISIBLE, that is INVISIBLE or GONE, clears the margin.
            params.bottomMargin = 0;
        }
    }
}
