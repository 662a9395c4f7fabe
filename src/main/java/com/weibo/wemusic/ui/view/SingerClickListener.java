/*
 * Click handler for a singer row in BackIntroView: for a non-negative singer id it logs a stat and
 * opens a SongListPage with that id under "singer_id".
 */
package com.weibo.wemusic.ui.view;

import android.os.Bundle;
import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.Singer;
import com.weibo.wemusic.ui.page.BaseFragmentActivity;
import com.weibo.wemusic.ui.page.SongListPage;

final class SingerClickListener implements View.OnClickListener {
    private final Singer singer;

    final BackIntroView backView;

    SingerClickListener(BackIntroView backView, Singer singer) {
        this.backView = backView;
        this.singer = singer;
    }

    @Override
    public final void onClick(View v) {
        long singerId = singer.getSingerId();
        // A negative id makes the click do nothing, while 0 still counts as valid.
        if (singerId >= 0) { // 歌手id有效时才跳转
            StatLogger.logNewSongDetail("点击进入歌手主页");
            SongListPage fragment = new SongListPage();
            Bundle args = new Bundle();
            args.putLong("singer_id", singerId);
            fragment.setArguments(args);
            // If the context is not a BaseFragmentActivity, the stat is already logged and the
            // fragment already built, but it is never shown.
            if (backView.context instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) backView.context).showFragment(fragment);
            }
        }
    }
}
