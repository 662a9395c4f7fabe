/*
 * Item callback for related singers. It looks up the selected singer's uid in the view's items,
 * passes it with the view's context to WeiboShareUtils.shareUserById, then logs a stat event.
 */
package com.weibo.wemusic.ui.view;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.util.WeiboShareUtils;

final class RelatedSingerItemListener implements DivideLinearView.ItemSelectedCallback {

    final NewSongRelatedSingers singers;

    RelatedSingerItemListener(NewSongRelatedSingers singers) {
        this.singers = singers;
    }

    @Override
    public final void onItemSelected(int position) {
        // position must be a valid index into singers.items.
        WeiboShareUtils.shareUserById(
                singers.context, singers.items.get(position).getUid());
        StatLogger.logNewSongDetail("点击相关艺人");
    }
}
