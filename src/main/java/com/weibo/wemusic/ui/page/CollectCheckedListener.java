/*
 * Reacts to the header's auto-cache switch changing state by queueing an add or delete cache
 * operation for the topic, then refreshing the song adapter so its rows redraw.
 */
package com.weibo.wemusic.ui.page;

import android.widget.CompoundButton;

final class CollectCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TopicDetailFragment page;

    CollectCheckedListener(TopicDetailFragment topicdetailfragment) {
        super();
        page = topicdetailfragment;
    }

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
    		TopicDetailFragment.setTopicCached(page.topic, checked);
    		page.songAdapter.notifyDataSetChanged();
	}
}
