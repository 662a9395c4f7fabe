/*
 * Switches the popular-song page between its daily and weekly tabs. Clicking the tab that is
 * already selected does nothing. Otherwise the listener restyles both tabs and points the owner at
 * the topic list (daily) or the collect list (weekly). It then registers the owner as that list's
 * listener, rebuilds the adapter and its header wrapper, updates the footer and calls loadData.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.ui.adapter.PopularMusicAdapter;
import com.weibo.wemusic.ui.adapter.wrapper.HeaderAdapterWrapper;

final class PopularTabClickListener implements View.OnClickListener {
    final PopularSongFragment owner;

    /**
     * @param popularSongFragment
     */
    PopularTabClickListener(PopularSongFragment popularSongFragment) {
        owner = popularSongFragment;
    }

    @Override
    public final void onClick(View view) {
        // Clicks from any view other than the two tabs fall through without effect.
        switch (view.getId()) {
        case R.id.popular_top_daily:
            if (owner.selectedTabId != R.id.popular_top_daily) {
                owner.selectedTabId = R.id.popular_top_daily;
                owner.dailyTab.setTextColor(owner.getResources().getColor(R.color.choice_text_selected));
                owner.dailyTab.setBackgroundResource(R.drawable.selector_choice_left_selected);
                owner.weeklyTab.setTextColor(owner.getResources().getColor(R.color.choice_text_nor_select));
                owner.weeklyTab.setBackgroundResource(R.drawable.selector_choice_right);
                // Each step uses the one before: source, then listener, adapter and wrapper, and
                // loadData runs last against the new source.
                owner.songSource = SongListFactory.getInstance().getTopicList();
                owner.songSource.addListener(owner);
                owner.songAdapter = new PopularMusicAdapter(owner.activity, owner.songSource);
                owner.adapter = new HeaderAdapterWrapper(owner.songAdapter);
                owner.adapter.setListView(owner.listView);
                owner.listView.setAdapter(owner.adapter);
                owner.updateFooterVisibility();
                owner.loadData();
            }
            break;
        case R.id.popular_top_weekly:
            if (owner.selectedTabId != R.id.popular_top_weekly) {
                owner.selectedTabId = R.id.popular_top_weekly;
                owner.weeklyTab.setTextColor(owner.getResources().getColor(R.color.choice_text_selected));
                owner.weeklyTab.setBackgroundResource(R.drawable.selector_choice_right_selected);
                owner.dailyTab.setTextColor(owner.getResources().getColor(R.color.choice_text_nor_select));
                owner.dailyTab.setBackgroundResource(R.drawable.selector_choice_left);
                // Weekly uses the collect list; the rest mirrors the daily branch.
                owner.songSource = SongListFactory.getInstance().getCollectList();
                owner.songSource.addListener(owner);
                owner.songAdapter = new PopularMusicAdapter(owner.activity, owner.songSource);
                owner.adapter = new HeaderAdapterWrapper(owner.songAdapter);
                owner.adapter.setListView(owner.listView);
                owner.listView.setAdapter(owner.adapter);
                owner.updateFooterVisibility();
                owner.loadData();
            }
            break;
        }
    }
}
