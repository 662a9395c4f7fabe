/*
 * Shows one podcast author: a header with the author's details and subscribe button, a tab strip
 * switching between the author's programs and a text description, and the program list. onCreate
 * resolves the author from the arguments, either directly from the shared pool by author id or
 * asynchronously through a song lookup handled by AuthorLoadCallback. It then builds the song list
 * and adapter before the base class creates the views. The tab strip exists twice: once inside the
 * list as a header view, and once pinned over the list, shown when onStateChanged reports it
 * covered. A scroll position is remembered per tab so switching restores the place.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.ui.adapter.PodcastAdapter;
import com.weibo.wemusic.ui.view.PodcastAuthorHeaderView;
import com.weibo.wemusic.ui.view.SongHeaderListView;

import java.util.ArrayList;

public final class PodcastAuthorPage extends HeaderListFragment implements OnClickListener, StateChangeCallback {
	private static final String behaviorPageName = MusicApplication.getInstance().getString(R.string.behavior_page_podcast_author);
	/**
	 * Static and incremented on every onCreate, then appended to the page name, so successive
	 * instances report different names.
	 */
	private static long requestCounter = 0;
	/**
	 * Null until resolved. Other classes in this package read and write it directly, and the
	 * header tabs, subscribe handling and description fall back or skip work while it is null.
	 */
	PodcastAuthor author;
	private LinearLayout tabLayout;
	private TextView descriptionView;
	private TextView programTabHeader;
	private TextView descTabHeader;
	private TextView programTabFooter;
	private TextView descTabFooter;
	/**
	 * True while the programs tab is selected. False means the list has no adapter and shows the
	 * description footer instead.
	 */
	private boolean showingPrograms = true;
	private int programScrollPosition = 0;
	private int descScrollPosition = 0;
	/**
	 * Set after the description footer is first added, so its height is computed at most once.
	 */
	private boolean footerAdded;
	private View titleDivider;
	public PodcastAuthorPage() {
	}
	/**
	 * The description is a list footer that exists only on the description tab. On its first
	 * showing, and only when the adapter holds more than five items, it is sized to the list
	 * height minus the pinned tab strip plus 2 pixels. For example, 1200 - 100 + 2 = 1102; a
	 * result of 0 or less keeps the inflated size.
	 */
	private void updateFooterView() {
		if (showingPrograms) {
			listView.removeFooterView(descriptionView);
		}else {
			listView.addFooterView(descriptionView);
			if (!footerAdded) {
				if (songAdapter.getCount()>5) {
					int height = listView.getHeight()-tabLayout.getHeight()+2;
					if (height>0) {
						descriptionView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
								height));
					}
				}
				footerAdded=true;
			}
		}
	}
	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.act_podcast_author, null);
	}
	@Override
	public void onListFlag(AbstractSongList source, boolean isFromCache) {
		super.onListFlag(source, isFromCache);
		if (author!=null) {
			if (getHeaderView()!=null) {
				((PodcastAuthorHeaderView) getHeaderView()).setSubscribed(author.isSubscribed());
			}
		}
	}
	@Override
	public void onStateChanged(boolean stickyViewCovered,int headerViewSize) {
		if (stickyViewCovered) {
			titleDivider.setBackgroundColor(getResources().getColor(R.color.transparent));
			tabLayout.setVisibility(View.VISIBLE);
		}else {
			titleDivider.setBackgroundColor(getResources().getColor(R.color.black_60));
			tabLayout.setVisibility(View.INVISIBLE);
		}
		descScrollPosition = headerViewSize;
		if (showingPrograms) {
			programScrollPosition=headerViewSize;
		}else {
			if (headerViewSize==0) {
				programScrollPosition = 0;
			}else {
				if (programScrollPosition==0) {
					programScrollPosition = headerViewSize;
				}
			}
		}
	}
	@Override
	public void initViews() {
		super.initViews();
		// Requires onCreate to have set songSource. The author may still be null here while the
		// song-id lookup is pending, in which case the description uses the no-introduction text.
		titleBar.setTitleText(songSource.getTitle());
		titleBar.setBackgroundColor(getResources().getColor(R.color.black_60));
		descriptionView = (TextView) LayoutInflater.from(activity).inflate(R.layout.vw_description_text, null);
		String noIntro = getResources().getString(R.string.podcast_no_introduce);
		String intro = (author!=null&&!TextUtils.isEmpty(author.getDescription()))?author.getDescription():noIntro;
		descriptionView.setText(intro);
		titleDivider = rootView.findViewById(R.id.title_divider);
		tabLayout = (LinearLayout) rootView.findViewById(R.id.header_podcast_tab);
		programTabHeader = (TextView) rootView.findViewById(R.id.header_podcast_program);
		descTabHeader = (TextView) rootView.findViewById(R.id.header_podcast_desc);
		// The pinned tab copy starts with colors matching the currently selected tab.
		if (showingPrograms) {
			programTabHeader.setTextColor(getResources().getColor(R.color.podcast_header_selected));
			descTabHeader.setTextColor(getResources().getColor(R.color.podcast_header_normal));
		}else {
			programTabHeader.setTextColor(getResources().getColor(R.color.podcast_header_normal));
			descTabHeader.setTextColor(getResources().getColor(R.color.podcast_header_selected));
		}
		programTabHeader.setOnClickListener(this);
		descTabHeader.setOnClickListener(this);
		((SongHeaderListView) listView).setHeaderCallback(this);
	}
	
	@Override
	protected void showEmptyHint() {
		emptyView.showEmptyLayout();
		emptyView.setEmptyTextRes(R.string.podcast_show_no_data);
	}
	
	@Override
	protected ArrayList<View>  createHeaderViews() {
		View header = LayoutInflater.from(activity).inflate(R.layout.vw_podcast_author_header_tab, null);
		programTabFooter = (TextView) header.findViewById(R.id.header_podcast_program);
		descTabFooter = (TextView) header.findViewById(R.id.header_podcast_desc);
		if (showingPrograms) {
			programTabFooter.setTextColor(getResources().getColor(R.color.podcast_header_selected));
			descTabFooter.setTextColor(getResources().getColor(R.color.podcast_header_normal));
		}else {
			programTabFooter.setTextColor(getResources().getColor(R.color.podcast_header_normal));
			descTabFooter.setTextColor(getResources().getColor(R.color.podcast_header_selected));
		}
		programTabFooter.setOnClickListener(this);
		descTabFooter.setOnClickListener(this);
		ArrayList<View> footerList = new ArrayList<View>();
		footerList.add(header);
		if (author==null) {
			header.setVisibility(View.GONE);
		}
		return footerList;
	}
	@Override
	protected View createHeaderView() {
		PodcastAuthorHeaderView header = new PodcastAuthorHeaderView(activity);
		header.bindAuthor(this.author);
		// The listener gets this header so it can rebind it after toggling the subscription.
		header.setOnSubscribeClickListener(new SubscribeClickListener(this,header));
		return header;
	}
	
	
	@Override
	public String getPageName() {
	    return behaviorPageName + requestCounter;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_podcast_program:
			if (!showingPrograms) {
				showingPrograms = true;
				listView.setAdapter(songAdapter);
				listView.setOnItemClickListener(this);
				emptyView.setVisibility(View.VISIBLE);
				programTabFooter.setTextColor(getResources().getColor(R.color.podcast_header_selected));
				descTabFooter.setTextColor(getResources().getColor(R.color.podcast_header_normal));
				programTabHeader.setTextColor(getResources().getColor(R.color.podcast_header_selected));
				descTabHeader.setTextColor(getResources().getColor(R.color.podcast_header_normal));
				if (getHeaderViews()!=null) {
					for (View view : getHeaderViews()) {
						view.invalidate();
					}
				}
				updateFooterView();
				// A saved position still within the header rows is selected directly. Any later
				// row is placed just below the pinned strip's height so it is not hidden under it.
				if (programScrollPosition<listView.getHeaderViewsCount()) {
					listView.setSelection(programScrollPosition);
				}else {
					listView.setSelectionFromTop(programScrollPosition, tabLayout.getHeight());
				}
			}
			break;
		case R.id.header_podcast_desc:
			if (showingPrograms) {
				showingPrograms = false;
				// The description tab detaches the adapter so only the header rows and the
				// description footer remain, and it hides the empty view.
				listView.setAdapter(null);
				listView.setOnItemClickListener(null);
				emptyView.setVisibility(View.GONE);
				programTabFooter.setTextColor(getResources().getColor(R.color.podcast_header_normal));
				descTabFooter.setTextColor(getResources().getColor(R.color.podcast_header_selected));
				programTabHeader.setTextColor(getResources().getColor(R.color.podcast_header_normal));
				descTabHeader.setTextColor(getResources().getColor(R.color.podcast_header_selected));
				if (getHeaderViews()!=null) {
					for (View view : getHeaderViews()) {
						view.invalidate();
					}
				}
				listView.setSelection(descScrollPosition);
				updateFooterView();
				
			}
			break;
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle!=null) {
			String id = bundle.getString("extra_author_id");
			// Without an author id, a song id triggers a GET to the spread-podcast URL whose
			// parsed Song goes to AuthorLoadCallback. With neither id present, author stays null.
			if (id==null) {
				String songId = bundle.getString("extra_song_id");
				if (songId!=null) {
					RequestTask task = new RequestTask(new SimpleParser(Song.class));
					RequestParams params = new RequestParams();
					String url = String.format(ApiUrls.spreadPodcast,songId);
					params.setParam("url", url);
					params.setParam("httpmethod", "GET");
					task.setListener(new AuthorLoadCallback(this));
					task.execute(params);
				}
			}else {
				author = PodcastAuthorPool.getInstance().getAuthor(id);
			}
		}
		requestCounter++;
		songSource = SongListFactory.getInstance().getPodcastAuthorSongList(author);
		songSource.addListener(this);
		songAdapter = new PodcastAdapter(activity, songSource);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the song list obtained from the factory so it stops calling back into
		// this destroyed page.
		songSource.removeListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header rows. With 2 headers and 10 songs, positions 0–1 are
		// ignored, 2–11 map to songs 0–9, and 12 or more request the next page.
		if (position>=songSource.getSongCount()+listView.getHeaderViewsCount()) {
			loadMoreIfNeeded();
			return;
		}
		if (position < listView.getHeaderViewsCount()) {
			return;
		}
		Song clickedSong = songAdapter.getSongAt(position-listView.getHeaderViewsCount());
		if (clickedSong!=null) {
			PodcastDetailFragment fragment = new PodcastDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("extra_song", clickedSong);
			fragment.setArguments(bundle);
			activity.showFragment(fragment);
		}
		
	}
}
