/*
 * Click listener that opens the lyric report dialog for its PlayLyricView through that class's
 * static showReportDialog helper.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;

final class LyricViewClickListener implements View.OnClickListener {

    final PlayLyricView lyricView;

    LyricViewClickListener(PlayLyricView lyricView) {
        this.lyricView = lyricView;
    }

    @Override
    public final void onClick(View v) {
        PlayLyricView.showReportDialog(lyricView);
    }
}
