/*
 * Lock-screen player page: the window shows over the keyguard and displays the current song's
 * name, singer, lyric line, cover and background, with previous, play/pause and next buttons. The
 * activity cached in player is registered as a ProgressListener and receiver of local play
 * broadcasts in onResume and removed from the player in onPause. Each non-zero progress callback
 * sends a message to delayHandler for the lyric update. The static helpers give the listener
 * classes built with this activity access to its views and fields. onStart asks a stale current
 * song to refresh its data.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.player.ProgressListener;
import com.weibo.wemusic.ui.view.LyricView;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.WeakHandler;

/**
 * 锁屏页面
 * 
 */
public class LockActivity extends SwipeBackActivity implements View.OnClickListener,
		ProgressListener {

	private ImageView backButton;
	private ImageView startButton;
	private ProgressBar loadingView;
	private ImageView nextButton;
	/**
	 * Cached player; getPlayer fills it in lazily, and most methods reassign it through getPlayer
	 * before use.
	 */
	PlayManager player;
	private TextView songNameView;
	private TextView singerNameView;
	ImageView coverView;
	ImageView backgroundView;
	private ImageView unchainView;
	private LyricView lyricView;
	/**
	 * URL or local path of the last cover requested; clearImageUrl sets it to null.
	 */
	String imageUrl = "";
	/**
	 * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS and unregistered in onDestroy.
	 */
	private BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this);
	private Song.ISongRefreshListener songRefreshListener = new LockSongRefreshListener(this);

	/**
	 * Registered with LocalBroadcasts in onResume for the song-changed, state-changed and
	 * holder-changed actions.
	 */
	private BroadcastReceiver playerReceiver = new PlayStateReceiver(this);

	WeakHandler delayHandler = new WeakHandler(new LockMessageHandler(this));

	com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener = new CoverLoadListener(this);
	long lastRefreshTime = Long.MAX_VALUE;

	/**
	 * Message sent to delayHandler from onProgressChanged2.
	 */
	private static final int DELAY_MESSAGE_UPDATE_LYRIC = 2;
	
	private com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener imageProgressListener = new CoverProgressListener(this);
	
	/**
	 * Cover choice for an online song tries the mid image, then the full image, then the
	 * thumbnail, taking the first non-empty one; for example an empty mid URL and a full URL "u"
	 * give "u". A local song uses its image path. Nothing changes when there is no player or no
	 * current song.
	 */
	final void updateSongInfo() {
		player = getPlayer();
		if (player != null) {
			Song song = player.getCurrentSong();
			if (song != null) {
				songNameView.setText(song.getName());
				singerNameView.setText(song.getSingerName());
				lyricView.updateLyric(player.getPosition());
				if (song.isOnlineSong()) {
					imageUrl = song.getMidImageUrl();
					if (TextUtils.isEmpty(imageUrl))
						imageUrl = song.getImageUrl();
					if (TextUtils.isEmpty(imageUrl))
						imageUrl = song.getThumbImageUrl();
				} else
					imageUrl = song.getImagePath();

				loadCover(imageUrl);
			}
		}
	}

	/**
	 * Gives other classes in the package a way to call the private loadCover.
	 */
	static void startCoverLoad(LockActivity activity, String imageUrl) {
		activity.loadCover(imageUrl);
	}
	
	private void loadCover(String imageUrl) {
		this.imageUrl = imageUrl;
		// Each call schedules a ProgressTimeoutTask 1000 ms later, before the image requests
		// start.
		delayHandler.postDelayed(new ProgressTimeoutTask(this), 1000L);
		// The same image goes to two views: the cover gets the load and progress listeners, and
		// the background gets only the image.
		ImageManager.builder(this.imageUrl)
			.setListener(imageLoadListener)
			.setLoadingListener(imageProgressListener)
			.setDisplayMode(6)
			.setRadius(6)
			.setScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
			.into(coverView);

		ImageManager.builder(this.imageUrl)
			.setDisplayMode(66)
			.setCornerRadius(40)
			.into(backgroundView);
	}

	/**
	 * 播放|暂停按钮状态
	 */
	final void updatePlayButton() {
		// The lyric position is refreshed before the button is updated.
		updateProgress();
		player = getPlayer();
		if (player != null) {
			final int state = player.getState();
			// State 1 shows the loading spinner only while the network is available; without a
			// network it falls through to the button.
			if (state == 1 && HttpUtil.isNetworkAvailable()) {
				loadingView.setVisibility(View.VISIBLE);
				startButton.setVisibility(View.GONE);
			} else {
				startButton.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);

				switch (state) {
				// State 2 shows the stop selector, and states 3 and 4 show the start selector.
				case 2:
					startButton.setImageResource(R.drawable.selector_lockscreen_stop);
					break;
				case 3:
					startButton.setImageResource(R.drawable.selector_lockscreen_start);
					break;
				case 4:
					startButton.setImageResource(R.drawable.selector_lockscreen_start);
					break;
				default:
					if (player != null && this.player.getState() == 2) {
						startButton.setImageResource(R.drawable.selector_lockscreen_stop);
					} else {
						startButton.setImageResource(R.drawable.selector_lockscreen_start);
					}
				}
			}
		}
	}

	/**
	 * 更新一次歌词
	 */
	final void updateProgress() {
		// The lyric follows the real position only when the player is playing or paused and has a
		// non-zero duration; otherwise it is reset to position 0.
		player = getPlayer();
		if (player != null && (player.isPlaying() || player.isPaused()) && player.getDuration() != 0) {
			lyricView.updateLyric(player.getPosition());
		} else {
			lyricView.updateLyric(0);
		}
	}

	/**
	 * Returns null while the application has no player, and tries again on the next call.
	 */
	final PlayManager getPlayer() {
		if (player == null) {
			player = MusicApplication.getPlayer();
		}
		return player;
	}

	static void clearImageUrl(LockActivity activity) {
		activity.imageUrl = null;
	}

	// Shows the bundled default cover and background images
	static void showDefaultImages(LockActivity activity) {
		ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837523")).into(activity.coverView);
		ImageManager.builder(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap("2130837504")).into(activity.backgroundView);
	}

	/**
	 * Uses the player controller's current song and refreshes it with no listener, so nothing is
	 * called back; onStart does the same with songRefreshListener.
	 */
	static void refreshCurrentSong(LockActivity activity) {
		activity.player = activity.getPlayer();
		if (activity.player != null) {
			Song song = MusicApplication.getPlayerController().getCurrentSong();
			if (song != null && song.needRefresh()) {
				song.refresh(null);
			}
		}
	}

	//////////////////////// Progress Listener ////////////////////////

	@Override
	public final void onProgressChanged2(final float progress) {
		// A zero progress value sends no message; any other value lets delayHandler update the
		// lyric instead of this callback.
		if (progress != 0) {
			delayHandler.sendEmptyMessage(DELAY_MESSAGE_UPDATE_LYRIC);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == null)
			return;
		switch (v.getId()) {
		// Previous and next turn repeat mode on first unless the player reports that the network
		// is blocked, then skip and record the action in the lock-screen stats.
		case R.id.song_back:// 上一首
			player = getPlayer();
			if (player != null) {
				if (!player.isNetworkBlocked()) {
					player.setRepeatMode(true);
				}
				player.playPrevious();

				StatLogger.logLock("上一首");
			}
			break;
		case R.id.song_start: // 播放|暂停
			player = getPlayer();
			if (player != null) {
				// Toggles between pause and resume based on isPlaying, logging each action.
				if (player.isPlaying()) {
					player.pause();
					StatLogger.logLock("暂停");
				} else {
					player.resume();
					StatLogger.logLock("播放");
				}
			}
			break;
		case R.id.song_next:// 下一首
			player = getPlayer();
			if (player != null) {
				if (!player.isNetworkBlocked()) {
					player.setRepeatMode(true);
				}
				player.playNext();

				StatLogger.logLock("下一首");
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These window flags let the page show over the lock screen and dismiss a non-secure
		// keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.vw_lockscreen);
		songNameView = (TextView) findViewById(R.id.song_name);
		singerNameView = (TextView) findViewById(R.id.songer_name);
		coverView = (ImageView) findViewById(R.id.song_cover);
		backgroundView = (ImageView) findViewById(R.id.lockscreen_background);
		lyricView = (LyricView) findViewById(R.id.song_lyric);
		backButton = (ImageView) findViewById(R.id.song_back);
		startButton = (ImageView) findViewById(R.id.song_start);
		loadingView = (ProgressBar) findViewById(R.id.song_loading);
		nextButton = (ImageView) findViewById(R.id.song_next);
		unchainView = (ImageView) findViewById(R.id.iv_unchain);

		backButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// The lyric view is set up for the compact lock-screen layout, and touches on it go to
		// BlockTouchListener.
		lyricView.setCompactSpacing();
		lyricView.setCompactOffset();
		lyricView.useSmallText();
		lyricView.hideHint();
		lyricView.hideEmptyLines();
		lyricView.setOnTouchListener(new BlockTouchListener(this));

		// 解锁动画效果
		AnimationDrawable animationDrawable = (AnimationDrawable) unchainView.getDrawable();
		// The null check guards against the unchain image having no drawable.
		if (animationDrawable != null) {
			animationDrawable.start();
		}

		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(closeDialogReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// The listener is removed again here, as well as in onPause.
		PlayManager player = MusicApplication.getPlayer();
		if (player != null) {
			player.removeListener(this);
		}

		// Exceptions from unregistering, such as a receiver that was never registered, are
		// swallowed so that super.onDestroy still runs.
		try {
			unregisterReceiver(closeDialogReceiver);
			LocalBroadcasts.unregisterReceiver(playerReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * 屏蔽back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is not passed to super, so the default back handling does not start from it
		// on this page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		// Stops progress callbacks while the page is not in the foreground; onResume adds the
		// listener back.
		PlayManager player = MusicApplication.getPlayer();
		if (player != null) {
			player.removeListener(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_play_song_changed");
		filter.addAction("action_play_state_changed");
		filter.addAction("action_play_holder_changed");
		LocalBroadcasts.registerReceiver(playerReceiver, filter);
		
		PlayManager player = MusicApplication.getPlayer();
		if (player != null) {
			player.addListener(this);
		} 
		// The text, cover and button are refreshed after subscribing, so the screen matches the
		// player's current state when it comes back.
		updateSongInfo();
		updatePlayButton();
		super.onResume();
	}

	@Override
	protected void onStart() {
		// A song that needs its data refreshed is refreshed with songRefreshListener each time the
		// page becomes visible.
		player = getPlayer();
		if (player != null) {
			Song song = player.getCurrentSong();
			if (song != null && song.needRefresh()) {
				song.refresh(songRefreshListener);
			}
		}
		super.onStart();
	}
}
