/*
 * Switches the player area between an album view and a list of weibo posts about the current song.
 * setSong picks the list loader: none for a null or local song, otherwise the song's own holder,
 * requested first when needed; each song change rebuilds the adapter. updateVisibility fades one
 * child in and the other out, based on the album preference and on whether posts exist, and
 * PlayerWeiboCallback runs it on every load event. Auto-scrolling is shared state: autoScrollTask
 * reposts itself on handler while autoScrolling is true, and stopAutoScroll or a user scroll
 * clears it.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.LoadListener;
import com.weibo.wemusic.data.list.WeiboListLoader;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.adapter.WeiboListAdapter;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.WeakHandler;

public final class PlayerWeiboView extends RelativeLayout {
	private AbsListView.OnScrollListener scrollListener = new WeiboScrollListener(this);
	/**
	 * Read by WeiboAutoScroller on each run; while true the task keeps reposting itself.
	 */
	boolean autoScrolling;
	Runnable autoScrollTask = new WeiboAutoScroller(this);
	private AlbumView albumView;
	private LoadListener dataCallback = new PlayerWeiboCallback(this);
	/**
	 * May be null; PlayerWeiboCallback checks it before calling onRefresh.
	 */
	WeiboRefreshListener listener;
	private Animation listFadeIn;
	private Animation listFadeOut;
	private Animation albumFadeIn;
	private Animation albumFadeOut;
	WeakHandler handler = new WeakHandler();
	/**
	 * Null when there is no song or the song is local; otherwise the song's holder, which supplies
	 * the data size and paging used by the scroll listener.
	 */
	public WeiboListLoader weiboHolder;
	WeiboListAdapter weiboAdapter;
	ListView weiboList;
	/**
	 * Set by WeiboScrollListener after the first scroll is logged; reset on every song change so
	 * each song logs once.
	 */
	boolean scrollReported;
	private Song song;

	public PlayerWeiboView(Context context, WeiboRefreshListener listener) {
		super(context);
		this.listener = listener;
		LayoutInflater.from(context).inflate(R.layout.vw_play_weibo_list, this);
		this.weiboList = ((ListView) findViewById(R.id.player_weibo_list));
		// This first adapter has no loader; setSong replaces it once a song is set.
		this.weiboAdapter = new WeiboListAdapter(context);
		this.weiboList.setAdapter(this.weiboAdapter);
		this.weiboList.setOnScrollListener(this.scrollListener);
		this.albumView = ((AlbumView) findViewById(R.id.album_view));
	}

	/**
	 * Both steps are needed: removing the callback drops a queued run, and clearing the flag stops
	 * a run already underway from reposting.
	 */
	public final void stopAutoScroll() {
		this.handler.removeCallbacks(this.autoScrollTask);
		this.autoScrolling = false;
	}

	public final void setSong(Song newSong) {
		// The album view gets every call, even for the same song, while the list state below is
		// rebuilt only on a change.
		this.albumView.setSong(newSong);
		// Compares references, so a different Song object for the same track still counts as a
		// change.
		if (this.song != newSong) {
			this.song = newSong;
			this.scrollReported = false;
			if ((this.song == null) || (this.song.isLocalSong())) {
				if (this.weiboHolder != null) {
					// Detaching the listener keeps the dropped loader from calling back into this
					// view.
					this.weiboHolder.setListener((LoadListener) null);
					this.weiboHolder = null;
				}
			} else {
				this.weiboHolder = this.song.getOrInitPlayerWeiboHolder();
				// The holder is fetched again after the request, so whatever holder
				// requestWeiboList sets up is the one the list uses.
				if (this.song.needRequestWeiboList()) {
					this.song.requestWeiboList(this.dataCallback);
					this.weiboHolder = this.song.getOrInitPlayerWeiboHolder();
				}
			}
			// A new adapter per song change, built and attached even when the holder is null.
			this.weiboAdapter = new WeiboListAdapter(getContext(), this.weiboHolder);
			this.weiboList.setAdapter(this.weiboAdapter);
		}
		// Runs on every call, including when the song is unchanged.
		updateVisibility();
	}

	/**
	 * False both when there is no loader and when it holds zero entries.
	 */
	public final boolean hasWeiboData() {
		return (this.weiboHolder != null) && (this.weiboHolder.getDataSize() > 0);
	}

	public final void updateVisibility() {
		// The list side is chosen when the album preference is off or the song is local; for
		// example, a local song takes the list side even with the album preference on.
		if ((!PreferenceUtil.isAlbumVisible()) || ((this.song != null) && (this.song.isLocalSong()))) {
			// 0 is View.VISIBLE and 8 is View.GONE. Each block animates only when the visibility
			// actually changes, so repeated calls from load progress do not restart the fades.
			if ((hasWeiboData()) && (this.weiboList.getVisibility() != 0)) {
				if (this.listFadeIn == null)
					this.listFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_album_fade_in);
				// Clearing first stops any fade still running on the view before the new one
				// starts.
				this.weiboList.clearAnimation();
				this.weiboList.startAnimation(this.listFadeIn);
				this.weiboList.setVisibility(0);
			}
			if (this.albumView.getVisibility() != 8) {
				if (this.albumFadeOut == null)
					this.albumFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.anim_album_fade_out);
				this.albumView.clearAnimation();
				this.albumView.startAnimation(this.albumFadeOut);
				this.albumView.setVisibility(8);
			}
		} else {
			if (this.weiboList.getVisibility() != 8) {
				if (this.listFadeOut == null)
					this.listFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.anim_album_fade_out);
				this.weiboList.clearAnimation();
				this.weiboList.startAnimation(this.listFadeOut);
				this.weiboList.setVisibility(8);
			}
			if (this.albumView.getVisibility() != 0) {
				if (this.albumFadeIn == null)
					this.albumFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_album_fade_in);
				this.albumView.clearAnimation();
				this.albumView.startAnimation(this.albumFadeIn);
				this.albumView.setVisibility(0);
			}
		}
		// Refreshes the list even when no visibility changed, so newly loaded entries appear.
		this.weiboAdapter.notifyDataSetChanged();
	}

	public final LoadListener getDataCallback() {
		return this.dataCallback;
	}

	public static abstract interface WeiboRefreshListener {
		public abstract void onRefresh();
	}
}
