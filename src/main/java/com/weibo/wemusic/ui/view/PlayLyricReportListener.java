/*
 * Handles the two choices of the lyric report dialog. Each reports through PlayLyricView.report,
 * "L" from onReportError and "S" from onReportBad, logs a stat event and dismisses the view's
 * reportDialog, which must therefore be non-null.
 */
package com.weibo.wemusic.ui.view;

import com.weibo.wemusic.data.manager.StatLogger;

final class PlayLyricReportListener implements LyricReportDialog.LyricReportListener {

    final PlayLyricView lyricView;

    PlayLyricReportListener(PlayLyricView lyricView) {
        this.lyricView = lyricView;
    }

    @Override
    public final void onReportError() {
        PlayLyricView.report(lyricView, "L");
        StatLogger.logPlayCenter("歌词报错数");
        lyricView.reportDialog.dismiss();
    }

    @Override
    public final void onReportBad() {
        PlayLyricView.report(lyricView, "S");
        StatLogger.logPlayCenter("歌曲报错数");
        lyricView.reportDialog.dismiss();
    }
}
