/*
 * Handles the singer-info request started by SongListPage.loadSingerInfo, storing the parsed
 * Singer on the page and redrawing its header.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.Singer;

final class SingerInfoCallback implements TaskFinishedListener {
    final SongListPage fragment;

    SingerInfoCallback(SongListPage sargin) {
        this.fragment = sargin;
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        fragment.emptyView.hideLoadingLayout();

        // Only Singer content replaces the page's singer; a null or other result keeps the
        // previous value.
        if (result != null && result.getContent() != null
                && result.getContent() instanceof Singer) {
            fragment.singer = (Singer) result.getContent();
            // The header is redrawn only while the fragment is attached, but the singer is stored
            // either way for a later redraw.
            if (fragment.isAdded()) {
                fragment.refreshSingerHeader();
            }
        }
    }
}
