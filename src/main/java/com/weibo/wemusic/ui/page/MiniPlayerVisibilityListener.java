/*
 * Keeps the main content clear of the mini player by changing the content view's bottom margin
 * whenever the player's visibility changes.
 */
package com.weibo.wemusic.ui.page;

import android.view.ViewGroup;

import com.weibo.wemusic.R;
import com.weibo.wemusic.ui.view.MiniPlayer;

final class MiniPlayerVisibilityListener
    implements MiniPlayer.VisibilityListener
{

    final MainActivity activity;

    MiniPlayerVisibilityListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onVisibilityChanged(int i)
    {
        ViewGroup.MarginLayoutParams marginlayoutparams = (ViewGroup.MarginLayoutParams)activity.contentView.getLayoutParams();
        // 0 is View.VISIBLE: the margin becomes the mini player height in pixels, rounded, so 48.6
        // becomes 49. Any other visibility sets it to 0.
        if(i == 0)
            marginlayoutparams.bottomMargin = Math.round(activity.getResources().getDimension(R.dimen.mini_player_height));
        else
            marginlayoutparams.bottomMargin = 0;
    }
}
