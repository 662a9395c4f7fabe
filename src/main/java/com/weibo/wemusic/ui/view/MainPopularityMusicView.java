/*
 * Shows a list of popular songs as a home-screen section under a titled header with extra title
 * padding. bindSongs pushes songs into the adapter, toggles the header's more link and resizes the
 * list, hiding the whole section when the list is null or empty. openMore starts the full
 * popularity page through the MainActivity context.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.StatisticsManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.adapter.PopularSongAdapter;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.PopularityMusicPage;
import com.weibo.wemusic.util.ViewUtils;

import java.util.List;

public class MainPopularityMusicView extends LinearLayout implements OnMoreClickListener {

	private ListView listView;
	private MainMusicHeaderView header;
	private PopularSongAdapter adapter;
	/**
	 * Set for the duration of bindSongs; a call arriving while it is set is ignored rather than
	 * queued.
	 */
	private boolean loading;
	private Context context;

	public MainPopularityMusicView(Context context) {
		super(context);
		this.context = context;
		this.initView();
	}

	public MainPopularityMusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView();
	}
	
	public MainPopularityMusicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.initView();
	}
	
	private void initView() {
		inflate(context, R.layout.vw_main_popularity_or_person_music, this);
		this.setOrientation(LinearLayout.VERTICAL);
		listView = (ListView) findViewById(R.id.lv_popularity);
		header = (MainMusicHeaderView) findViewById(R.id.hv_header);
		header.setTitle(R.string.popularity_music_name);
		float paddingSize = getResources().getDimension(R.dimen.popular_header_name_pad);
		header.setTitlePadding((int)paddingSize);
		// One adapter is created here and reused; each bind replaces its songs.
		adapter = new PopularSongAdapter(context);		
		listView.setAdapter(adapter);
		header.setMoreListener(this);
	}
	
	@Override
	public final void openMore() {
        ((MainActivity) context).startPage(new PopularityMusicPage());
        StatisticsManager.logEvent("微博人气音乐more");
	}

	/**
	 * bind hot songs to view
	 * 
	 * @param songs
	 * @param songCount 
	 * */
	public final void bindSongs(List<Song> songs, final int songCount) {
		if (!loading) {
			loading = true;
			if (songs != null && songs.size() > 0) {
				adapter.notifyDataSetChanged();
				// The more link appears only when the total exceeds three: songCount 3 hides it, 4
				// shows it.
				if(songCount > 3){
					header.setMoreVisible(View.VISIBLE);
				}else{
					header.setMoreVisible(View.GONE);
				}
				setVisibility(View.VISIBLE);
				adapter.setSongs(songs);
				adapter.notifyDataSetChanged();
				// Runs last, once the adapter holds the new songs and has been notified.
				ViewUtils.fitListViewHeight(listView);
			} else {
				setVisibility(View.GONE);
			}
			loading = false;
		}
	}
}
