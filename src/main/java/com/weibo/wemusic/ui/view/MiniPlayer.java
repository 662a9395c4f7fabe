/*
 * Compact player bar that shows the current song's cover, name and singer, a play/pause or loading
 * indicator and a progress bar. The constructor inflates the layout, attaches click listeners from
 * helper classes, registers as a PlayManager progress listener and as a local broadcast receiver
 * for three actions, then sends message 0 to progressTimer; onDetachedFromWindow undoes both
 * registrations once. The static helpers read the global PlayManager and update the given bar's
 * views, and do nothing when it is null. setVisibility reports only real visibility changes to an
 * optional listener.
 */
package com.weibo.wemusic.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.player.ProgressListener;
import com.weibo.wemusic.ui.page.PlayerActivity;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.WeakHandler;

public class MiniPlayer extends RelativeLayout implements ProgressListener {

	Context context;
	View preparing;
	ProgressBar progressBar;

	/**
	 * onDetachedFromWindow unregisters only while this is true, so repeated detaches do nothing.
	 */
	private boolean attached = false;

	private ImageView cover;
	private MarqueeTextView songName;
	private TextView songInfo;
	ImageView playButton;
	private ImageView playNext;

	ImageView defaultImage;

	/**
	 * Receives message 0 from the constructor and message 2 from onProgressChanged2;
	 * MiniPlayerHandlerCallback handles them.
	 */
	WeakHandler progressTimer = new WeakHandler(new MiniPlayerHandlerCallback(
			this));

	/**
	 * Wall-clock time of the last progress bar update, used by updateProgress to throttle.
	 */
	long lastProgressTime;

	private VisibilityListener visibilityListener;

	private BroadcastReceiver receiver = new MiniPlayerReceiver(this);

	public MiniPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.vw_mini_player, this);

		findViewById(R.id.mini_player).setOnClickListener(
				new MiniPlayerPlayClickListener(this));
		defaultImage = (ImageView) findViewById(R.id.mini_default_img);
		cover = (ImageView) findViewById(R.id.mini_img);
		songName = (MarqueeTextView) findViewById(R.id.mini_song_name);
		songInfo = (TextView) findViewById(R.id.mini_song_info);
		preparing = findViewById(R.id.mini_prepar);

		playNext = (ImageView) findViewById(R.id.mini_play_next);
		playNext.setOnClickListener(new MiniPlayerNextClickListener(this));

		playButton = (ImageView) findViewById(R.id.mini_play);
		playButton.setOnClickListener(new MiniPlayerPrevClickListener(this));

		progressBar = (ProgressBar) findViewById(R.id.mini_progress);

		final PlayManager pm = MusicApplication.getPlayer();
		// With no PlayManager yet, this bar receives no progress callbacks.
		if (pm != null) {
			pm.addListener(this);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_play_song_changed");
		filter.addAction("action_play_state_changed");
		filter.addAction("action_play_holder_changed");
		// Registered here in the constructor and unregistered in onDetachedFromWindow.
		LocalBroadcasts.registerReceiver(receiver, filter);

		progressTimer.sendEmptyMessage(0);
	}

	/**
	 * 播放列表有歌曲或正在加载时显示
	 */
	static void showIfNeeded(MiniPlayer player) {
		final PlayManager pm = MusicApplication.getPlayer();
		if (pm != null) {
			AbstractSongList holder = pm.getCurrentPlaylist();
			if (holder != null && (holder.getSongCount() != 0 || holder.isRefreshing())) {
				player.setVisibility(View.VISIBLE);
			}
		}
	}

	static void skipToNext() {
		final PlayManager pm = MusicApplication.getPlayer();
		if (pm != null) {
			pm.playNext();
			StatLogger.logMiniPlayer("下一首");
		}
	}

	/**
	 * 根据播放状态切换加载中、播放、暂停的显示
	 */
	static void updatePlayState(MiniPlayer player) {
		final PlayManager pm = MusicApplication.getPlayer();
		if (pm != null) {
			Song currSong = pm.getCurrentSong();
			AbstractSongList holder = pm.getCurrentPlaylist();
			// With no current song, the spinner shows only while the playlist refreshes with a
			// network; otherwise the button falls through to the play icon.
			if (currSong == null) {
				if (holder != null && holder.isRefreshing() && HttpUtil.isNetworkAvailable()) {
					player.preparing.setVisibility(View.VISIBLE);
					player.playButton.setVisibility(View.INVISIBLE);
					return;
				}
				player.preparing.setVisibility(View.INVISIBLE);
				player.playButton.setVisibility(View.VISIBLE);
			} else {
				int state = pm.getState();
				// The && terms bind first: the spinner shows when the state is 1, or when a
				// non-local song that is not a valid online song is refreshing, and in both cases
				// only with a network. State 2 then shows the pause icon, and any other state the
				// play icon.
				if ((state == 1 || !currSong.isValidOnlineSong()
						&& currSong.isRefreshing() && !currSong.isLocalSong())
						&& HttpUtil.isNetworkAvailable()) {
					player.preparing.setVisibility(View.VISIBLE);
					player.playButton.setVisibility(View.INVISIBLE);
					return;
				}
				player.preparing.setVisibility(View.INVISIBLE);
				player.playButton.setVisibility(View.VISIBLE);
				if (state == 2) {
					player.playButton.setImageResource(R.drawable.selector_mini_player_pause);
					return;
				}
			}
			player.playButton.setImageResource(R.drawable.selector_mini_player_play);
		}
	}

	static void togglePlay() {
		final PlayManager pm = MusicApplication.getPlayer();
		if (pm != null) {
			if (pm.isPlaying()) {
				pm.pause();
				StatLogger.logMiniPlayer("暂停");
			} else {
				pm.resume();
				StatLogger.logMiniPlayer("播放");
			}
		}
	}

	/**
	 * 刷新进度条，每秒最多一次
	 */
	static void updateProgress(MiniPlayer player) {
		// Throttles to one update per second. Example: calls at 0, 400 and 1100 ms update at 0 and
		// 1100; the first call always updates because lastProgressTime starts at 0.
		if (System.currentTimeMillis() - player.lastProgressTime >= 1000L) {
			player.lastProgressTime = System.currentTimeMillis();
			final PlayManager pm = MusicApplication.getPlayer();
			if (pm != null && pm.getCurrentSong() != null
					&& (pm.isPreparing() || pm.isPlaying())) {
				// The getProgress() value is scaled by the bar's max and truncated to int, for
				// example 0.25 with max 1000 gives 250.
				player.progressBar.setProgress((int) (pm.getProgress() * player.progressBar.getMax()));
			} else {
				player.progressBar.setProgress(0);
			}
		}
	}

	static void openPlayerPage(MiniPlayer player) {
		if (MusicApplication.getPlayer() != null) {
			player.context.startActivity(new Intent(player.context, PlayerActivity.class));
			StatLogger.logMiniPlayer("进入播放中心");
		}
	}

	/**
	 * 更新歌曲信息
	 */
	public final void updateSongInfo() {
		final PlayManager pm = MusicApplication.getPlayer();
		if (pm != null) {
			Song currSong = pm.getCurrentSong();
			if (currSong != null) {
				String imageUrl = null;
				// Local songs use their image path, online songs their thumbnail URL; the card
				// drawable shows while loading.
				if (currSong.isLocalSong()) {
					imageUrl = currSong.getImagePath();
				} else {
					imageUrl = currSong.getThumbImageUrl();
				}
				ImageManager.builder(imageUrl)
						.setDisplayMode(6)
						.setListener(new MiniPlayerCoverLoadListener(this))
						.setLoadingRes(R.drawable.a_player_miniplayer_card_120).into(cover);
				// One character is appended and made transparent by a span over the last index, so
				// only the name shows while the text is one character longer. String.valueOf turns
				// a null name into the text "null".
				String name = new StringBuilder(String.valueOf(currSong.getLegalName())).append(
						"音").toString();
				final int nameLength = name.length();
				SpannableString style = new SpannableString(name);

				// 末尾追加的字符设为透明
				ForegroundColorSpan foregroundColoSpan = new ForegroundColorSpan(
						Color.TRANSPARENT);

				style.setSpan(foregroundColoSpan, nameLength - 1, nameLength,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				songName.setText(style);
				songInfo.setText(currSong.getLegalSingerName());
			} else {
				// With no current song, the placeholder cover and empty texts are shown.
				cover.setImageResource(R.drawable.a_player_miniplayer_card_120);
				songName.setText("");
				songInfo.setText("");
			}
		}
	}

	@Override
	public final void onProgressChanged2(float percent) {
		// A zero percent is ignored; any other value posts message 2 to progressTimer.
		if (percent != 0) {
			progressTimer.sendEmptyMessage(2);
		}
	}

	public final void setVisibilityListener(VisibilityListener visibilityListener) {
		this.visibilityListener = visibilityListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!attached) {
			attached = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (attached) {
			attached = false;
			final PlayManager pm = MusicApplication.getPlayer();
			if (pm != null) {
				pm.removeListener(this);
			}

			LocalBroadcasts.unregisterReceiver(receiver);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Compared before super changes it, so the listener fires only on an actual change.
		final boolean changed = getVisibility() != visibility;
		super.setVisibility(visibility);
		if (changed && visibilityListener != null) {
			visibilityListener.onVisibilityChanged(visibility);
		}
	}

	/**
	 * Notified with the new visibility each time setVisibility actually changes it.
	 */
	public interface VisibilityListener {
		void onVisibilityChanged(int visibility);
	}
}
