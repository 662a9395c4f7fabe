/*
 * Handles the more button of a program section on the main page: opens the more-programs page with
 * the section's item type as its argument and logs the tap.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.PodcastItem;

final class ItemMoreClickListener implements View.OnClickListener {
	final PodcastMainFragment page;
	private final PodcastItem item;

	ItemMoreClickListener(PodcastMainFragment page, PodcastItem item) {
		this.page = page;
		this.item = item;
	}

	@Override
	public final void onClick(View arg0) {
		PodcastMoreFragment f = new PodcastMoreFragment();
		Bundle b = new Bundle();
		b.putInt("intent_podcast_item_type", item.getItemType());
		f.setArguments(b);
		page.activity.showFragment(f);

		StatLogger.logDiscoverTab("播客Tab事件总数");
		// Item type 0 logs one event name; any other type, such as 1, logs the other.
		if (item.getItemType() == 0) {
			StatLogger.logPodcast("最新节目更多");
		} else {
			StatLogger.logPodcast("热播节目更多");
		}
	}
}
