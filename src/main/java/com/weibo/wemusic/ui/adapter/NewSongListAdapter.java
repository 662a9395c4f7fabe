/*
 * Feeds a ListView with an optional ad banner at row 0, one row per song and a footer as the last
 * row. getView picks the row kind from the position, then fills a song row through a cached
 * ViewHolder, marks whether that song is playing, and attaches an ItemClickListener. The first
 * time a row past lastAnimatedPosition is shown, it slides in from the right and fades in, with
 * staggered start delays while the first screen fills. Animators still running are kept by view
 * hashCode, so a recycled view is brought to its end state before it is rebound. setListView must
 * be called before rows animate, and resetAnimation lets rows animate again.
 */
package com.weibo.wemusic.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.NewSongListManager;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.NewSongList;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.card.CardAdList;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.NewSongDetailFragment;
import com.weibo.wemusic.ui.view.AutoScrollAdView;

/**
 * 新歌列表Adapter
 */
public final class NewSongListAdapter extends BaseAdapter {

	private Context context;
	private NewSongList songList;
	/**
	 * Built once by getView for row 0 and kept afterwards, so setSongList and setAdAutoScroll only
	 * affect it once that row has been shown.
	 */
	AutoScrollAdView adView;
	/**
	 * The ad list adView was last given, so an unchanged list does not rebuild its pages.
	 */
	private CardAdList shownAdList;

	TextView footerText;
	/**
	 * footerView is shown while more pages exist; overloadFooterView is shown once no more pages
	 * exist, and also for a song row whose song is missing.
	 */
	private View overloadFooterView, footerView, footerProgress;
	/**
	 * Range of positions already animated, with -1 meaning none yet; only positions above
	 * lastAnimatedPosition animate, so rows shown again when scrolling back up do not animate.
	 */
	private int firstAnimatedPosition = -1, lastAnimatedPosition = -1;
	private boolean animationEnabled = true;
	/**
	 * staggerDelay is the gap in milliseconds between row starts; animStartTime is the clock time
	 * of the first animation, and -1 means it is not set yet.
	 */
	private long staggerDelay = 50, animStartTime = -1;
	/**
	 * Running animators, keyed by the hashCode of the view they move, so getView can end them when
	 * that view is recycled.
	 */
	private final SparseArray<Animator> runningAnimators;
	private ListView listView;

	public NewSongListAdapter(Context context, NewSongList songList) {
		this.context = context;
		this.songList = songList;
		this.runningAnimators = new SparseArray<Animator>();
		footerView = LayoutInflater.from(this.context).inflate(R.layout.vw_generic_listview_footer,  null);
		footerProgress = footerView.findViewById(R.id.footer_progress);
		footerText = (TextView) footerView.findViewById(R.id.footer_txt);
		footerView.setOnClickListener(new HiddenViewClickListener(this));
        
		overloadFooterView = LayoutInflater.from(this.context).inflate(R.layout.vw_generic_listview_footer_overload,  null);
		overloadFooterView.setOnClickListener(new NoOpClickListener(this));
	}

	private void animateItem(int position, View view, ViewGroup parent, ViewHolder holder) {
		if (position > lastAnimatedPosition && animationEnabled) {
			if (firstAnimatedPosition == -1) {
				firstAnimatedPosition = position;
			}
			if (animStartTime == -1) {
				animStartTime = System.currentTimeMillis();
			}
			// Alpha is set to zero before the delayed start, so the row stays hidden until its
			// turn instead of showing fully drawn during the delay.
			view.setAlpha(0.0f);
			if (holder != null) {
				holder.introLayout.setAlpha(0.0f);
			}
			Animator[] fadeInAnimations = new Animator[0];
			int duration = 300;
			Animator[] slideAnimations = createSlideAnimators(parent, view);
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(mergeAnimators(fadeInAnimations, slideAnimations, alphaAnimator));
			set.setStartDelay(computeStartDelay());
			set.setDuration(duration);
			set.start();
			// Stored so that a later getView reusing this view can end the set.
			runningAnimators.put(view.hashCode(), set);
			
			if(holder != null) {
				slideAnimations = createSlideAnimators(parent, holder.introLayout);
				alphaAnimator = ObjectAnimator.ofFloat(holder.introLayout, "alpha", 0.0f, 1.0f);
				AnimatorSet set2 = new AnimatorSet();
				set2.playTogether(mergeAnimators(fadeInAnimations, slideAnimations, alphaAnimator));
				set2.setStartDelay(computeStartDelay());
				// The intro block runs for 900 ms instead of 300, so it settles after the rest of
				// the row.
				set2.setDuration(duration + 600);
				set2.start();
				runningAnimators.put(holder.introLayout.hashCode(), set2);
			}

			// Updated only after both delays are computed, so computeStartDelay uses the previous
			// last position.
			lastAnimatedPosition = position;
		}
	}

	/**
	 * The view starts a third of the parent width to the right (integer division, e.g. 1080 px
	 * gives 360) and slows down back to 0; the translation is set at once so the view is not drawn
	 * in place during the start delay.
	 */
	private static Animator[] createSlideAnimators(ViewGroup parent, View view) {
		view.setTranslationX(parent.getWidth() / 3);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", parent.getWidth() / 3, 0.0f);
		animator.setInterpolator(new DecelerateInterpolator());
		return new Animator[] {
			animator
		};
	}

	/**
	 * Places the animators of two first, then those of one, with three last; with the empty fade
	 * array passed here, the result is just {slide, alpha}.
	 */
	private static Animator[] mergeAnimators(Animator[] one, Animator[] two, Animator three) {
		Animator[] result = new Animator[one.length + two.length + 1];
		int index = 0;
		for (int i = 0; i < two.length; i++) {
			result[index] = two[i];
			index++;
		}
		for (Animator animator : one) {
			result[index] = animator;
			index++;
		}
		result[result.length - 1] = three;
		return result;
	}

	private static void updateItemPlayState(ViewHolder holder, boolean playing) {
		if (playing) {
			holder.playButton.setBackgroundResource(R.drawable.selector_new_songs_item_stop);
		} else {
			holder.playButton.setBackgroundResource(R.drawable.selector_new_songs_item_play);
		}
	}

	private View getFooterView() {
        View footer = null;
        if (NewSongListManager.getInstance().hasMore()) {
            updateFooter();
            footer = footerView;
        } else {
        	footer = overloadFooterView;
        }
        return footer;
    }

	/**
	 * Example: rows 0–4 visible (count 5), firstAnimatedPosition 0 and lastAnimatedPosition 2 give
	 * an offset of 3 × 50 = 150 ms, so the row starts 150 ms after animStartTime, minus the time
	 * already passed. Once lastAnimatedPosition reaches the visible count, rows reached by
	 * scrolling start at once.
	 */
	private long computeStartDelay() {
		long currentTime = System.currentTimeMillis();
		int visibleCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
		if (lastAnimatedPosition < visibleCount) {
			long offset = (lastAnimatedPosition - firstAnimatedPosition + 1) * staggerDelay;
			return animStartTime + offset - currentTime;
		} else {
			return 0;
		}
	}

	/**
	 * The tappable load-more text shows only when no load is running and more data exists;
	 * otherwise the spinner and the loading text show.
	 */
	public final void updateFooter() {
		if (!NewSongListManager.getInstance().isLoading() && NewSongListManager.getInstance().hasMore()) {
			footerProgress.setVisibility(View.GONE);
			footerText.setText(R.string.list_load_more);
		} else {
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText(R.string.list_more_loading);
		}
	}

	public final void setListView(ListView listView) {
		this.listView = listView;
	}

	public final void setSongList(NewSongList songList) {
		this.songList = songList;
		// The ad list is compared by reference, so the banner is rebuilt only for a different list
		// object; if adView does not exist yet, getView takes the current list when it builds it.
		if (adView != null && songList != null && songList.isHasAd() && songList.getAdList() != shownAdList) {
			shownAdList = songList.getAdList();
			adView.setAdList(shownAdList);
		}
	}

	public final void setAdAutoScroll(boolean autoScroll) {
		// Does nothing when the list has no ad or the banner has not been built yet.
		if (songList == null || !songList.isHasAd()) {
			return;
		}
		if (adView == null) {
			return;
		}
		if (autoScroll) {
			adView.startAutoScroll();
		} else {
			adView.stopAutoScroll();
		}
	}

	/**
	 * Clears the animated range so rows animate again from the next getView; animStartTime is left
	 * as it was.
	 */
	public final void resetAnimation() {
		lastAnimatedPosition = -1;
		firstAnimatedPosition = -1;
	}

	@Override
	public final int getCount() {
		if (songList == null) {
			return 0;
		}
		// With an ad the rows are the banner, the songs and the footer, so 10 songs give 12 rows;
		// without an ad they give 11.
		if (songList.isHasAd()) {
			return songList.getDataSize() + 2;
		} else {
			return songList.getDataSize() + 1;
		}
	}

	@Override
	public final Object getItem(int position) {
		if (songList == null)
			return null;
		// The position is an index into the song data without the ad offset; any index at or past
		// the data size gives null.
		if (position < songList.getDataSize()) {
			return songList.getItemSong(position);
		} else {
			return null;
		}
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		// Both branches return the footer for the last row: getCount() - 1 with an ad, and
		// dataSize, which equals getCount() - 1, without one.
		if (songList.isHasAd()) {
			if (position == getCount() - 1) {
				return getFooterView();
			}
		} else {
			if (position == songList.getDataSize()) {
				return getFooterView();
			}
		}
		// The same adView instance is returned for row 0 each time, in place of convertView.
		if (position == 0 && songList.isHasAd()) {
			if (adView == null) {
				adView = new AutoScrollAdView(context);
				shownAdList = songList.getAdList();
				adView.setAdList(shownAdList);
			}
			convertView = adView;
			animateItem(position, convertView, parent, null);
		} else {
			// With an ad, songs start at row 1, so one is subtracted to get the data index.
			int offset = 0;
			if (songList.isHasAd())
				offset++;
			Song song = (Song) getItem(position - offset);
			if (song == null) {
				return overloadFooterView;
			}
			// Ending any running animators jumps the recycled view and its intro block to their
			// final alpha and position before new content is bound.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
				int hashCode = convertView.hashCode();
				Animator runningAnimator = runningAnimators.get(hashCode);
				if (runningAnimator != null) {
					runningAnimator.end();
					runningAnimators.remove(hashCode);
				}
				if (holder != null) {
					int introLayoutCode = holder.introLayout.hashCode();
					runningAnimator = runningAnimators.get(introLayoutCode);
					if (runningAnimator != null) {
						runningAnimator.end();
						runningAnimators.remove(introLayoutCode);
					}
				}
			}
			// A recycled view with no holder tag is not reused; a new row is inflated and its
			// children are looked up once.
			if (convertView == null || convertView.getTag() == null) {
				LayoutInflater inflater = LayoutInflater.from(this.context);
				convertView = inflater.inflate(R.layout.vw_newsong_list_item, null);
				holder = new ViewHolder();
				holder.container = (RelativeLayout) convertView.findViewById(R.id.ll_newsong);
				holder.defaultBackImage = (ImageView) convertView.findViewById(R.id.iv_back_default);
				holder.backImage = (ImageView) convertView.findViewById(R.id.iv_back);
				holder.listenCountText = (TextView) convertView.findViewById(R.id.tv_listen);
				holder.sellIcon = (ImageView) convertView.findViewById(R.id.iv_sell);
				holder.singerNameText = (TextView) convertView.findViewById(R.id.tv_singer_name);
				holder.songNameText = (TextView) convertView.findViewById(R.id.tv_song_name);
				holder.playButton = (ImageView) convertView.findViewById(R.id.iv_play);
				holder.rankingText = (TextView) convertView.findViewById(R.id.tv_ranking);
				holder.releaseDateText = (TextView) convertView.findViewById(R.id.tv_date);
				holder.introText = (TextView) convertView.findViewById(R.id.tv_intro);
				holder.introLayout = (RelativeLayout) convertView.findViewById(R.id.rl_intro);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			ImageManager.builder(song.getBack_cover())
					.setLoadingRes(R.drawable.a_recommend_list_default_diagram).setDisplayMode(6)
					.setListener(new PlaceholderImageListener(this, holder)).into(holder.backImage);
			holder.listenCountText.setText("" + song.getPlayCount());
			holder.releaseDateText.setText(song.getRelease_date());
			holder.singerNameText.setText(song.getSingerName());
			holder.songNameText.setText(song.getName());
			// A ranking of 0 or below shows the no_ranking text; otherwise, for example, 3 shows
			// "人气榜: 3名".
			if (song.getRanking() <= 0) {
				holder.rankingText.setText(R.string.no_ranking);
			} else {
				holder.rankingText.setText("人气榜: " + song.getRanking() + "名");
			}
			// TextUtils.isEmpty treats null as empty too, so a missing short intro falls back to
			// the full intro.
			String desc = song.getBackShortIntro();
			if (TextUtils.isEmpty(desc)) {
				desc = song.getBack_intro();
			}
			holder.introText.setText(desc);
			if (song.isSell()) {
				holder.sellIcon.setVisibility(View.VISIBLE);
			} else {
				holder.sellIcon.setVisibility(View.GONE);
			}
			PlayManager player = MusicApplication.getPlayer();
			if (player != null) {
				boolean playing = false;
				// 2: 播放中
				if (player.getState() == 2) {
					Song curSong = player.getCurrentSong();
					// The stop icon shows only when the current song's key ends with this song's
					// key; with no player, the button keeps its previous background.
					playing = curSong != null && song != null && curSong.getKey().endsWith(song.getKey());
				}
				updateItemPlayState(holder, playing);
			}
			// A new listener for each bind holds this row's song and holder, so a recycled view
			// never acts on the song it showed before.
			ItemClickListener lsn = new ItemClickListener(song, holder);
			holder.playButton.setOnClickListener(lsn);
			holder.container.setOnClickListener(lsn);
			animateItem(position, convertView, parent, holder);
		}
		
		return convertView;
	}

	/**
	 * Serves both the row container and its play button, which are told apart by view id.
	 */
	protected final class ItemClickListener implements View.OnClickListener {

		Song song;
		private ViewHolder holder;

		public ItemClickListener(Song song, ViewHolder holder) {
			this.song = song;
			this.holder = holder;
		}

		@Override
		public final void onClick(View view) {
			if (view == null) {
				return;
			}
			switch (view.getId()) {
			case R.id.ll_newsong:
				StatLogger.logDiscoverTab("新歌Tab事件总数");
				StatLogger.logNewSong("点击任一歌曲进入详情");
				// The detail page opens only when the context is MainActivity; otherwise the click
				// is logged and nothing else happens.
				if (context instanceof MainActivity) {
					Bundle bundle = new Bundle();
					bundle.putLong("key_song_id", song.getSourceSongId());
					NewSongDetailFragment fragment = new NewSongDetailFragment();
					fragment.setArguments(bundle);
					((MainActivity) context).showFragment(fragment);
				}
				break;
			// 把音乐添加到播放列表,并播放
			case R.id.iv_play:
				StatLogger.logDiscoverTab("新歌Tab事件总数");
				StatLogger.logNewSong("点击任一歌曲播放");
				PlayManager player = MusicApplication.getPlayer();
				if (player == null) {
					return;
				}
				Song style = player.getCurrentSong();
				// Tapping play on the current song while the player is in state 2 or 1 stops
				// playback; otherwise this song's detail list plays from index 0, and the icon
				// follows the returned flag.
				if (style != null
						&& style.getKey().equals(song.getKey())
						&& (player.getState() == 2
								|| player.getState() == 1)) {
					player.stopPlayback();
					updateItemPlayState(holder, false);
				} else {
					boolean playing = player.playSongAt(
							SongListFactory.getInstance().getNewSongDetailList(
									song.getKey()), 0);
					updateItemPlayState(holder, playing);
					TaskExecutor.getInstance().execute(new SaveToPoolRunnable(this));
				}
				break;
			}
		}
	}

	/**
	 * Child views of one song row, found once when the row is inflated and stored as its tag.
	 */
	final static class ViewHolder {
		protected RelativeLayout container;
		protected ImageView defaultBackImage;
		protected ImageView backImage;
		protected TextView listenCountText;
		protected ImageView sellIcon;
		protected TextView singerNameText;
		protected ImageView playButton;
		protected TextView songNameText;
		protected TextView rankingText;
		protected TextView releaseDateText;
		protected TextView introText;
		protected RelativeLayout introLayout;
	}
}
