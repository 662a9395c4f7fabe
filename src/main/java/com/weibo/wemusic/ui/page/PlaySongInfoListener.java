/*
 * Toggles the stored album-visibility preference when the song info view switches, then asks the
 * weibo list view to update its visibility. The preference is written before updateVisibility is
 * called.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.ui.view.PlaySongInfoView;
import com.weibo.wemusic.util.PreferenceUtil;

final class PlaySongInfoListener implements PlaySongInfoView.SwitchListener {
    final PlayerActivity activity;

    PlaySongInfoListener(PlayerActivity a) {
        this.activity = a;
    }

    @Override
    public void onSwitch() {
        boolean isAlbumVisible = PreferenceUtil.isAlbumVisible();
        PreferenceUtil.setAlbumVisible(!isAlbumVisible);
        activity.weiboListView.updateVisibility();
    }
}
