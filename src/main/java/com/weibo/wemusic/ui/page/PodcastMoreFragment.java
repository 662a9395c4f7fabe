/*
 * Lists all programs of one main-page section: the item type from the arguments picks the artist
 * list for 0 or the album list for 1 and the matching title, and row taps go to
 * MoreItemClickListener.
 */
package com.weibo.wemusic.ui.page;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.ui.adapter.PodcastMoreAdapter;

public final class PodcastMoreFragment extends BaseSongListFragment {

	private static final String pageName = MusicApplication.getInstance().getString(R.string.behavior_page_podcast_more_program);
	private int itemType;

	@Override
	public final void initViews() {
		super.initViews();
		if(itemType == 0){
			titleBar.setTitleText(getString(R.string.podcast_new));
		}else if(itemType == 1){
			titleBar.setTitleText(getString(R.string.podcast_hot));
		}
		// A transparent selector hides the list's default press highlight.
		listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		listView.setOnItemClickListener(new MoreItemClickListener(this));
	}

	@Override
	public final String getPageName() {
		return pageName;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		itemType = bundle.getInt("intent_podcast_item_type");
		if(itemType == 0){
			songSource = SongListFactory.getInstance().getArtistList();
		}else if(itemType == 1){
			songSource = SongListFactory.getInstance().getAlbumList();
		}
		// songSource and the adapter are set before the base onCreate runs; initViews later reads
		// the itemType stored here.
		songAdapter = new PodcastMoreAdapter(activity, songSource);
		super.onCreate(savedInstanceState);
	}
}
