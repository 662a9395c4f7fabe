/*
 * Click handler for the header's weibo block: logs a stat event and opens the singer's weibo user
 * by uid.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.util.WeiboShareUtils;

final class WeiboJumpClickListener implements View.OnClickListener {
    final SongListPage fragment;

    WeiboJumpClickListener(SongListPage sgin) {
        this.fragment = sgin;
    }

    @Override
    public void onClick(View v) {
        StatLogger.logSinger("点击跳转歌手微博");
        // Reads singer at click time; the block is enabled only when a singer with a positive uid
        // exists.
        WeiboShareUtils.shareUserById(fragment.activity, fragment.singer.getSingerUid());
    }
}
