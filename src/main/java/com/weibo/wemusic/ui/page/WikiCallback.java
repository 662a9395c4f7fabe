/*
 * Handles the wiki request from loadWiki. A 200 result holding WeiboWikiData fills wikiAdapter and
 * redraws the rows. Any other content leaves the tab empty with the no-wiki text. A failed request
 * sets wikiLoadFailed so the no-network text shows.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.WeiboWikiData;

final class WikiCallback implements TaskFinishedListener {
    final SongListPage fragment;

    WikiCallback(SongListPage sgin) {
        this.fragment = sgin;
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        try {
            // The loading layout shown by loadWiki is hidden on every completion before the result
            // is checked.
            fragment.emptyView.hideLoadingLayout();

            fragment.wikiLoadFailed = false;

            if ((result != null) && (result.getCode() == 200)) { // 正常
                if (result.getContent() instanceof WeiboWikiData) {
                    fragment.wikiAdapter.setWikiData((WeiboWikiData) result.getContent());
                    fragment.updateHeaderPadding();
                    fragment.wikiAdapter.notifyDataSetChanged();
                } else {
                    // wikiLoadFailed stays false here, so updateEmptyState shows the no-wiki hint,
                    // not the no-network text.
                    fragment.updateEmptyState();
                }
            } else {
                fragment.wikiLoadFailed = true;
                fragment.updateEmptyState();
            }
        } catch (Exception e) {
            
        }

    }
}
