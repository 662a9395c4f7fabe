/*
 * Handler callback that recolors the LyricView's lines against halfHeight for every message,
 * whatever its what. Returning false lets the Handler's own handleMessage still run.
 */
package com.weibo.wemusic.ui.view;

import android.os.Handler;
import android.os.Message;

final class LyricHandlerCallback implements Handler.Callback {
    final LyricView lyricView;

    LyricHandlerCallback(final LyricView v) {
        lyricView = v;
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        LyricView.colorLines(lyricView, lyricView.halfHeight);
        return false;
    }
}
