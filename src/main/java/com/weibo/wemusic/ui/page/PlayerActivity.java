/*
 * Drives the full-screen player, keeping its buttons, seek bar, time labels, lyric view, weibo
 * list and background in step with the shared PlayManager. onStart adds the activity as a player
 * listener and calls refreshView, which picks a cover, sets the share and comment buttons and
 * calls updatePlayState; onStop removes the listener. A receiver registered in onCreate listens
 * for play holder, song, state and mode broadcasts, and onProgressChanged2 posts message 11 to the
 * handler. refreshRadioState fills a three-view pager whose first view is a radio page or a song
 * list, and onPageScrolled fades the info view, overlay and backgrounds as pages move. Shares and
 * comments start ShareWeiboActivity under request code 10001, and onActivityResult puts the new
 * weibo at the front of the list.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.OfflineSongList;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.manager.UriPlayHandler;
import com.weibo.wemusic.data.manager.login.SsoLoginHandler;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.User;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.lyric.LyricList;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.player.ProgressListener;
import com.weibo.wemusic.ui.adapter.ViewListPagerAdapter;
import com.weibo.wemusic.ui.page.weibo.ShareBaseActivity;
import com.weibo.wemusic.ui.page.weibo.ShareWeiboActivity;
import com.weibo.wemusic.ui.view.IndicatorView;
import com.weibo.wemusic.ui.view.PlayLyricView;
import com.weibo.wemusic.ui.view.PlayerWeiboView;
import com.weibo.wemusic.ui.view.PlaySongInfoView;
import com.weibo.wemusic.ui.view.PlaySongListView;
import com.weibo.wemusic.ui.view.RadioPageView;
import com.weibo.wemusic.ui.view.SharePopupWindow;
import com.weibo.wemusic.ui.view.TitleBar;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.wxapi.WXEntryActivity;
import com.weibo.wemusic.wxapi.WxShareHelper;

import java.util.ArrayList;
import java.util.List;

///////////////////////////////////////////////////////
// ## PlayerActivity
//
// Full-screen player. A ViewPager holds three pages:
//
//     [0] song list (or radio page)
//     [1] weibo page
//     [2] lyric page
//
// Play controls sit at the bottom of the root view. When
// switching between pages, the song info view and the
// backgrounds are faded along with the scroll offset.
///////////////////////////////////////////////////////

public class PlayerActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, ViewSwitcher.ViewFactory, ProgressListener, TitleBar.OnTitleBarListener, PlayerWeiboView.WeiboRefreshListener {

	/**
	 * Resolved once, when the class loads, through MusicApplication.getInstance(), so the
	 * application object must already exist by then; getPageName returns it.
	 */
	private static final String behaviorPageName = MusicApplication.getInstance().getString(R.string.behavior_page_play);

	protected TitleBar titleBar;
	//////////////////////////////////////////////////
	// # [Child Views]
	//////////////////////////////////////////////////
	private View rootView;
	private ViewPager viewPager;
	private ViewListPagerAdapter pagerAdapter;
	private ImageSwitcher backgroundSwitcher;
	View blurBg;
	private ImageView radioBg;
	private IndicatorView indicator;

	private PlaySongListView radioInfoView;

	private View radioMask;

	private View bottomBg;

	private PlaySongInfoView songInfoView;

	private ImageButton shareButton;

	private ImageButton nextButton;

	private View preparingView;

	private ImageView playButtonIcon;

	private ImageButton prevButton;

	private ImageButton modeButton;

	private SharePopupWindow sharePopup;

	PlayManager playerController;
	////////////////////////////////////////
	// # [Data Members]
	////////////////////////////////////////
	Song currentSong;
	PlayLyricView lyricView;
	
	//微博窗口
	PlayerWeiboView weiboListView;
	
	//当前云电台一些数据
	private boolean isRadio = false;
	private Radio radio = null;
	private RadioPageView radioPageView = null;
	
	// 上次刷新进度的时间, 避免频繁刷新
	private long lastProgressTime = 0;
	/**
	 * True while the user drags the bar, copied from the fromUser flag in onProgressChanged;
	 * syncProgress then leaves the bar alone, and onStopTrackingTouch only seeks when it is set.
	 */
	private boolean isSeeking = false;

	/**
	 * Both helpers hold this activity: refreshListener is passed to Song.refresh in onStart, and
	 * playStateReceiver is registered in onCreate and unregistered in onDestroy.
	 */
	private Song.ISongRefreshListener refreshListener = new SongRefreshListener(this);
	private BroadcastReceiver playStateReceiver = new PlayerActionReceiver(this);

	private View tipLayout;
	private SeekBar seekBar;
	private TextView positionText;
	private TextView durationText;
	/**
	 * handle for updating bg, progress etc.
	 */
	Handler handler = new Handler(new PlayerMessageHandler(this));

	/**
	 * Given to ImageManager in loadCover along with coverLoadListener, so both receive events for
	 * each cover load.
	 */
	com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener = new CoverImageListener(this);
	/**
	 * URL of the cover currently shown in the background
	 */
	String coverUrl;

	private String uriExtra;
	
	long coverLoadEstimate = Long.MAX_VALUE;

	///////////////////////////////////////////////////
	// # [Behaviors]
	///////////////////////////////////////////////////

	public PlayerActivity()
	{
		// coverLoadListener is declared further down with no initializer, so the value set here is
		// not overwritten.
		coverLoadListener = new ImageProgressListener(this);
	}
	
	// states: 1 preparing, 2 playing, 3 paused, 4 stopped
	void updatePlayState(int state) {
		// syncProgress is throttled and may return at once, so the preparing branch below zeroes
		// the bar, lyrics and labels itself.
		syncProgress();
		// Preparing is shown only while the network is up; with state 1 and no network the switch
		// below reaches default, which picks the icon from the controller's own state.
		if (state == 1 && HttpUtil.isNetworkAvailable()) {
			preparingView.setVisibility(View.VISIBLE);
			playButtonIcon.setVisibility(View.GONE);
			seekBar.setProgress(0);
			lyricView.setPosition(0);
			positionText.setText(FormatUtil.formatDurationMillis(0));
			durationText.setText(FormatUtil.formatDurationMillis(0));
		} else {
			preparingView.setVisibility(View.GONE);
			playButtonIcon.setVisibility(View.VISIBLE);
			switch (state) {
			case 2:
				// currentSong is re-read when playback starts so later reads see the song that
				// actually began.
				currentSong = playerController.getCurrentSong();
				playButtonIcon.setImageResource(R.drawable.selector_pause);
				positionText.setText(FormatUtil.formatDurationMillis(playerController.getPosition()));
				durationText.setText(FormatUtil.formatDurationMillis(playerController.getDuration()));
				Song song = MusicApplication.getPlayerController().getCurrentSong();
				// Once a song plays, stale song data is refreshed and its weibo list requested;
				// the weibo callback is null if weiboListView has not been built yet.
				if (song != null) {
					if (song.needRefresh()) {
						song.refresh(null);
					}
					if (song.needRequestWeiboList()) {
						song.requestWeiboList(weiboListView != null ? weiboListView.getDataCallback() : null);
					}
				}
				break;
			case 3:
				playButtonIcon.setImageResource(R.drawable.selector_play);
				positionText.setText(FormatUtil.formatDurationMillis(playerController.getPosition()));
				durationText.setText(FormatUtil.formatDurationMillis(playerController.getDuration()));
				break;
			case 4:
				playButtonIcon.setImageResource(R.drawable.selector_play);
				seekBar.setProgress(0);
				lyricView.setPosition(0);
				positionText.setText(FormatUtil.formatDurationMillis(0));
				durationText.setText(FormatUtil.formatDurationMillis(0));
				break;
			default:
				// Also covers any state the cases above do not name: pause icon only when the
				// controller reports state 2.
				if(playerController != null && playerController.getState() == 2) {
					playButtonIcon.setImageResource(R.drawable.selector_pause);
				} else {
					playButtonIcon.setImageResource(R.drawable.selector_play);
				}
			}
		}
	}

	final void syncProgress()
	{
		// lastProgressTime starts at 0, so the first call always passes; after an update at t=5000
		// ms a call at 5600 returns early and one at 6000 updates.
		long now = System.currentTimeMillis();
		// refresh at most once per second
		if (now - lastProgressTime < 1000)
		{
			return;
		}
		lastProgressTime = System.currentTimeMillis();

		// Only a playing or paused song with a non-zero duration drives the display; any other
		// case resets bar, lyrics and both labels to zero.
		if (playerController != null && (playerController.isPlaying() || playerController.isPaused())
				&& playerController.getDuration() != 0)
		{
			float progress = playerController.getProgress();

			int max = seekBar.getMax();
			// progress is a fraction of the song, so with a bar max of 1000 a progress of 0.25
			// gives 250.
			int value = (int) (progress * max);

			// While the user drags, the bar keeps the thumb position but the label and lyrics
			// still follow playback.
			if (!isSeeking)
			{
				seekBar.setProgress(value);
			}
			
			positionText.setText(FormatUtil.formatDurationMillis(playerController.getPosition()));
			lyricView.setPosition(playerController.getPosition());
		}
		else
		{
			seekBar.setProgress(0);
			lyricView.setPosition(0);
			positionText.setText(FormatUtil.formatDurationMillis(0));
			durationText.setText(FormatUtil.formatDurationMillis(0));
		}
	}

	private void loadCover(String imageUrl) {
		// imageUrl must be non-null because equals is called on it; refreshView only passes
		// non-empty URLs. A URL equal to the shown cover is skipped, so repeated refreshes do not
		// restart the load.
		if (!imageUrl.equals(coverUrl)) {
			coverUrl = imageUrl;
			// A PlayerProgressTimeoutTask is posted one second after each new cover load starts.
			handler.postDelayed(new PlayerProgressTimeoutTask(this), 1000);
			// The cover is decoded at 64 by 30 with exact scaling into backgroundSwitcher, so each
			// swap runs the fade animations set in initFragments.
			ImageManager.builder(imageUrl).setListener(imageLoadListener).setScaleType(ImageScaleType.EXACTLY).setWidth(64).setHeight(30).setLoadingListener(coverLoadListener).into(backgroundSwitcher);
		}
	}

	// Hooks for CoverImageListener. A loaded cover is state 22, which page scrolls leave in place.
	static void onCoverLoaded(PlayerActivity activity) {
		activity.bgState = 22;
	}

	// Clears coverUrl, as refreshView does, so the same URL can be loaded again.
	static void hideCoverLoading(PlayerActivity activity) {
		activity.coverUrl = null;
	}

	/**
	 * Static bridge so helper classes holding the activity can reach the private loadCover.
	 */
	static void loadCoverFor(PlayerActivity activity, String url) {
		activity.loadCover(url);
	}

	private void setOverlayAlpha(float alpha) {
		// Maps alpha 0..1 onto 30%..40% black: 0 gives (int)(0.3*255)=76, 1 gives
		// (int)(0.4*255)=102.
		int alphaInteger = (int) ((0.3f + (0.1f * alpha)) * 255);
		int argb = Color.argb(alphaInteger, 0, 0, 0);
		viewPager.setBackgroundColor(argb);
	}

	// 登录后继续分享或评论
	void loginThenShare(boolean isScore) {
		// loginWithCallback may return null; only a returned SsoLoginHandler has activity results
		// forwarded to it, and LoginStatusCallback is given isScore.
		SsoLoginHandler loginHandler = LoginManager.getInstance().loginWithCallback(this, new LoginStatusCallback(this, isScore));
		if (loginHandler != null) {
			setActivityResultListener(new PlayerActivityResultForwarder(this, loginHandler));
		}
	}

	/**
	 * Needs playerController set and the views from initFragments built, since it ends with
	 * playerController.getState(); onStart calls it only inside its null check.
	 */
	final void refreshView()
	{

		// song info
		songInfoView.setSong(currentSong);
		weiboListView.setSong(currentSong);
		if (radioInfoView != null)
		{
			radioInfoView.updateCurrentSong();
		}

		// song image
		String decideImageUrl;
		// Local songs use their image path; online songs try the mid-size URL, then the full URL,
		// then the thumbnail, taking the first non-empty one.
		if (currentSong != null) {
			if (currentSong.isLocalSong()) {
				decideImageUrl = currentSong.getImagePath();
			} else {
				decideImageUrl = currentSong.getMidImageUrl();
				if (TextUtils.isEmpty(decideImageUrl)) {
					decideImageUrl = currentSong.getImageUrl();
				}
				if (TextUtils.isEmpty(decideImageUrl)) {
					decideImageUrl = currentSong.getThumbImageUrl();
				}
			}
		} else {
			decideImageUrl = null;
		}
		if (TextUtils.isEmpty(decideImageUrl)) {
			// Clearing coverUrl means a later song's cover is loaded even if its URL matches the
			// cover shown before the default.
			coverUrl = null;
			loadDefaultCover();
		} else {
			loadCover(decideImageUrl);
		}

		// Share is hidden for local or missing songs; otherwise the title bar's comment button
		// shows only on page 1, as in onPageSelected.
		if (currentSong == null || currentSong.isLocalSong()) {
			shareButton.setVisibility(View.GONE);
			titleBar.setRightVisible(false);
		} else {
			shareButton.setVisibility(View.VISIBLE);
			if (viewPager.getCurrentItem() == 1) {
				titleBar.setRightVisible(true);
			} else {
				titleBar.setRightVisible(false);
			}
		}

		updatePlayModeIcon();

		updatePlayState(playerController.getState());

		// Keeps the radio page's song name and description current when the playlist is a radio.
		if (isRadio && radioPageView != null && currentSong != null && radio != null) {
			radioPageView.setSongName(currentSong.getName());
			radioPageView.setDescription(radio.getRadioPageContent());
		}
	}

	private com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener coverLoadListener;
	/**
	 * Tracks what backgroundSwitcher shows: 20 the default with no weibo data, 21 the default with
	 * weibo data, 22 a loaded cover. Guards compare against it so the same drawable is not loaded
	 * twice.
	 */
	int bgState;

	final void loadDefaultCover()
	{
		try
		{
			// With no weibo view or no weibo data the first default is used; once weibo data
			// exists the second one replaces it.
			if (weiboListView == null  || !weiboListView.hasWeiboData())
			{
				//否则是默认的背景图
				if (viewPager != null && viewPager.getCurrentItem() == (pagerAdapter.getCount()-2)) {
					// getCount()-2 is index 1, the weibo page, when the pager holds three views,
					// so the blur layer is hidden there and shown on the other pages.
					blurBg.setVisibility(View.GONE);
				} else {
					blurBg.setVisibility(View.VISIBLE);
				}
				if (bgState != 20)
				{
					ImageManager.builder(ImageDownloader.Scheme.DRAWABLE.wrap("2130837742")).into(backgroundSwitcher);
					bgState = 20;
				}
			}
			else
			{
				//有微博时使用另一张默认背景
				if (bgState != 21)
				{
					ImageManager.builder(ImageDownloader.Scheme.DRAWABLE.wrap("2130837743")).into(backgroundSwitcher);
					bgState = 21;
				}
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Modes 0, 1 and 2 map to loop, random and single-repeat icons; any other value leaves the
	 * icon as it was.
	 */
	final void updatePlayModeIcon() {
		if (playerController != null) {
			switch (MusicApplication.getPlayerController().getPlayMode()) {
				case 0:
					modeButton.setImageResource(R.drawable.selector_playmode_loop);
					break;
				case 1:
					modeButton.setImageResource(R.drawable.selector_playmode_random);
					break;
				case 2:
					modeButton.setImageResource(R.drawable.selector_playmode_single_circle);
					break;
			}
		}
	}

	/**
	 * Each share intent carries the lyric list as repost content; share_type is 201 here, 301 for
	 * moments and 401 for Qzone, while shareOrComment uses 101 and 501.
	 */
	void shareToWeChatFriend() {
		StatLogger.logShare("分享到微信好友");
		Intent intent = new Intent(this, WXEntryActivity.class);
		intent.putExtra("flag_show_activity", true);
		intent.putExtra("share_type", 201);
		intent.putExtra(ShareBaseActivity.REPOST_CONTENT_EXTRA, (LyricList) lyricView.getLyricList());
		startActivity(intent);
	}

	void shareToWeChatMoments() {
		StatLogger.logShare("分享到微信朋友圈");
		Intent intent = new Intent(this, WXEntryActivity.class);
		intent.putExtra("flag_show_activity", true);
		intent.putExtra("share_type", 301);
		intent.putExtra(ShareBaseActivity.REPOST_CONTENT_EXTRA, (LyricList) lyricView.getLyricList());
		startActivity(intent);
	}

	void shareToQzone() {
		StatLogger.logShare("分享到QQ空间");
		Intent intent = new Intent(this, Share2QzoneActivity.class);
		intent.putExtra("share_type", 401);
		intent.putExtra(ShareBaseActivity.REPOST_CONTENT_EXTRA, (LyricList) lyricView.getLyricList());
		startActivity(intent);
	}

	@Override
	public final void onProgressChanged2(float fraction)
	{
        // The fraction is not passed on; only message 11 is sent, so the handler's callback runs
        // on the looper of the thread that constructed the activity.
        Message message = Message.obtain();
        message.what = 11;
        handler.sendMessage(message);
	}
	
	@Override
	public final void showFragment(Fragment fragment)
	{
		// Slides the fragment in with custom animations; the fragment must be a BaseFragment,
		// whose page name is its tag.
		FragmentTransaction transation = fragmentManager.beginTransaction();
		transation.setCustomAnimations(R.anim.anim_trans_enter, R.anim.anim_stay_exit,
				R.anim.anim_stay_enter, R.anim.anim_trans_exit);
	    String fragmentTag = ((BaseFragment) fragment).getPageName();
	    
	    Fragment localFragment = fragmentManager.findFragmentByTag(fragmentTag);
	    // A fragment already present under that tag is reattached if detached and is not pushed
	    // onto the back stack again.
	    if (localFragment != null) {
        	if (localFragment.isDetached()) {
        		transation.attach(localFragment);
	    	 }
	    }else {
	    	  // A new fragment is added to main_container and pushed under its page name, so
	    	  // goBack can pop it.
	    	  transation.add(R.id.main_container, fragment, ((BaseFragment) fragment).getPageName());
		      transation.addToBackStack(((BaseFragment) fragment).getPageName());
	    }
		// commitAllowingStateLoss lets the commit go through even after the activity state has
		// been saved.
		transation.commitAllowingStateLoss();
	}
	
	@Override
	public final boolean canGoBack()
	{
		// Reads as (super.canGoBack() && count == 0) || count > 0: with fragments stacked it is
		// always true, with none it follows the superclass.
		return super.canGoBack() && fragmentManager.getBackStackEntryCount() == 0 || fragmentManager.getBackStackEntryCount() > 0;
	}
	
	@Override
	public final void onBackClick() {
		// The title bar's back button finishes outright, unlike goBack, which pops stacked
		// fragments first.
		finish();
	}
	
	@Override
	public final void onRightClick() {
		//点击了右侧评论按钮
		if(currentSong != null)
		{
			// Captures the song being commented on so onActivityResult can tell if playback moved
			// to another song meanwhile.
			sourceSongId = currentSong.getSourceSongId();
		}
		// 点击评论按钮
		shareOrComment(true);
	}

	/**
	 * Stays 0 until the comment button is pressed; compared with the current song's source id when
	 * a share result returns.
	 */
	private long sourceSongId;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			// Any exception from normal touch dispatch is printed and the event reported as
			// unhandled (false).
			result = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final void goBack()
	{
		// Stacked fragments are popped one at a time before the activity itself finishes.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStackImmediate();
		}
		else{
			finish();
		}
	}

	@Override
	protected final void initFragments() {
		// The layout must be set first, because every lookup below searches it.
		setContentView(R.layout.act_player);
		rootView = findViewById(R.id.player_root);
		bottomBg = findViewById(R.id.player_bottom_bg);
		
		indicator = new IndicatorView(this);
		titleBar = ((TitleBar) findViewById(R.id.title_bar));
		titleBar.setListener(this);
		titleBar.addMiddleView(indicator);
		titleBar.setRightEnabled(true);
		if (currentSong != null && currentSong.isOnlineSong()) {
			titleBar.setRightVisible(true);
		}
		titleBar.setRightImage(R.drawable.selector_play_rating_btn);
		
		backgroundSwitcher = (ImageSwitcher) findViewById(R.id.player_bg);
		backgroundSwitcher.setFactory(this);
		backgroundSwitcher.setInAnimation(this, R.anim.anim_fade_in);
		backgroundSwitcher.setOutAnimation(this, R.anim.anim_fade_out);
		// Starts on the first default background and records bgState 20, so later guards know the
		// default is up.
		ImageManager.builder(ImageDownloader.Scheme.DRAWABLE.wrap("2130837742"))
				.into(backgroundSwitcher);
		bgState = 20;

		blurBg = findViewById(R.id.player_blur_bg);
		blurBg.setVisibility(View.GONE);
		
		radioBg = (ImageView) findViewById(R.id.player_radio_bg);
		radioBg.setVisibility(View.GONE);

		radioMask = findViewById(R.id.player_radio_mask_bg);
		radioMask.setVisibility(View.GONE);
		
		tipLayout = findViewById(R.id.tip_layout);
		// The tip overlay is shown only on the first launch of this screen; clicking it hides it
		// in onClick.
		if(PreferenceUtil.isFirstLaunchPlayActivity()) {
			tipLayout.setVisibility(View.VISIBLE);
			tipLayout.setOnClickListener(this);
		}
		
		
		songInfoView = (PlaySongInfoView) findViewById(R.id.play_playview);
		songInfoView.setOnClickListener(this);
		songInfoView.setSwitchListener(new PlaySongInfoListener(this));

		seekBar = (SeekBar) findViewById(R.id.play_seekbar);
		seekBar.setOnSeekBarChangeListener(this);

		//播放控制窗口
		View controlLayout = (View) findViewById(R.id.player_control_layout);
		controlLayout.setOnClickListener(this);
		
		playButtonIcon = (ImageView) findViewById(R.id.player_play_btn);
		playButtonIcon.setOnClickListener(this);
		preparingView = findViewById(R.id.player_prepar);

		shareButton = (ImageButton) findViewById(R.id.player_share);
		shareButton.setOnClickListener(this);

		modeButton = (ImageButton) findViewById(R.id.player_mode);
		modeButton.setOnClickListener(this);
		
		prevButton = (ImageButton) findViewById(R.id.player_prev);
		prevButton.setOnClickListener(this);

		nextButton = (ImageButton) findViewById(R.id.player_next);
		nextButton.setOnClickListener(this);

		positionText = (TextView) findViewById(R.id.player_time_position);
		durationText = (TextView) findViewById(R.id.player_time_duration);
        
        //lyric窗口
		lyricView = (PlayLyricView) LayoutInflater.from(this).inflate(R.layout.vw_play_lyric_container, null);
		
		// 微博窗口
		weiboListView = new PlayerWeiboView(this, this);
		
		viewPager = (ViewPager) findViewById(R.id.play_viewpager);
		viewPager.setOnPageChangeListener(this);
		// Starts the pager overlay at its lightest value, alpha 76.
		setOverlayAlpha(0.0f);
		
		// 判断是否是电台页面
		refreshRadioState();
	}

	// [ ViewPager ]
	final void refreshRadioState()
	{
		// Does nothing without a controller or a current playlist, so the pager then gets no
		// adapter.
		if(playerController != null)
		{
			AbstractSongList songList = playerController.getCurrentPlaylist();
			if (songList != null)
			{
				// Album lists get the radio layout; any other list gets a song list as the first
				// page.
				isRadio = songList.isAlbumList();
				//是否是云电台，需要显示电台页面
				if (isRadio)
				{
					// The cast assumes every album list here is an OfflineSongList.
					OfflineSongList ollPlayList = (OfflineSongList) songList;
					if(ollPlayList != null)
					{
						radio = ollPlayList.findRadio();
						radioPageView = new RadioPageView(this, radio.getName());
						if(currentSong != null)
						{
							radioPageView.setSongName(currentSong.getName());
							radioPageView.setDescription(radio.getRadioPageContent());
						}
					}
					
					//隐藏播放模式按钮
					modeButton.setVisibility(View.GONE);
					indicator.showBadge();
					// The current item is read before the new adapter is set; on item 0 the radio
					// background is hidden and the mask kept faint, elsewhere both are fully
					// opaque.
					int currentItem = viewPager.getCurrentItem();
					
					radioBg.setVisibility(View.VISIBLE);
					radioMask.setVisibility(View.VISIBLE);
					if(currentItem == 0) {
						radioBg.setAlpha(0.0f);
						radioMask.setAlpha(0.1f);
					} else {
						radioBg.setAlpha(1.0f);
						radioMask.setAlpha(1.0f);
					}
					
					// Pager order is radio page, weibo page, lyric page, and it opens on the weibo
					// page at index 1.
					pagerAdapter = new ViewListPagerAdapter();
					pagerAdapter.addView(radioPageView);
					pagerAdapter.addView(weiboListView);
					pagerAdapter.addView(lyricView);
					
					viewPager.setAdapter(pagerAdapter);
					viewPager.setCurrentItem(1);
					
					radio.getBgUrl();
					String bgUrl = radio.getRadioPageBg();
					// The radio page background is loaded only when getRadioPageBg returns
					// non-null.
					if(bgUrl != null) {
						ImageManager.builder(bgUrl).setScaleType(ImageScaleType.EXACTLY).into(radioBg);
					}
				}
				else
				{
					//不需要显示radio
					modeButton.setVisibility(View.VISIBLE);
					// 创建播放列表
					radioInfoView = new PlaySongListView(this);
					// The song list view keeps this playlist until onDestroy calls detachSongList.
					radioInfoView.setSongList(songList);
					
					indicator.showBadge();

					viewPager.getCurrentItem();
					pagerAdapter = new ViewListPagerAdapter();
					pagerAdapter.addView(radioInfoView);
					pagerAdapter.addView(weiboListView);
					pagerAdapter.addView(lyricView);
					viewPager.setAdapter(pagerAdapter);
					viewPager.setCurrentItem(1);
					
				}
			}
		}
	}

	@Override
	public final void onRefresh() {
		// Only while the plain default (20) is up is loadDefaultCover re-run, so new weibo data
		// can switch it to 21; covers and state 21 are left as they are.
		if (bgState == 20)  // default bg
		{
			loadDefaultCover();
		}
	}

	@Override
	public final String getPageName() {
		return behaviorPageName;
	}

	@Override
	public View makeView() {
		// Factory for backgroundSwitcher's children: black, centre-cropped, filling the parent.
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(0xff000000);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	// [ onActivityResult ]
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//分享了微博
		if(requestCode == 10001)
		{
			// 10001 is the request code shareOrComment uses; only a successful result with data is
			// handled.
			if(resultCode == RESULT_OK && data != null)
			{
				//添加到当前的微博列表最前面
				//如果源歌曲已经变了，则不加入
				if(currentSong != null && sourceSongId != currentSong.getSourceSongId())
				{
					// These early returns also skip the super call at the end of the method.
					return;
				}
				LoginInfo info = LoginManager.getInstance().getLoginInfo();
				if(info == null)
				{
					return;
				}
				User user = info.getUser();
				if(user == null)
				{
					return;
				}
			
				String content = data.getStringExtra("share_weibo_content");
				// A missing weibo id defaults to 0.
				long weiboId = data.getLongExtra("share_weibo_id", 0);
				
				Weibo weibo = new Weibo();
				weibo.setText(content);
				weibo.setUserImage(user.getImage());
				weibo.setWeiboId(weiboId);
				weibo.setUid(user.getId());
				weibo.setUserName(user.getName());
				// The new weibo goes at the front of the holder's list, or into a fresh list if
				// none exists, and updateVisibility redraws the view.
				if(weiboListView != null && weiboListView.weiboHolder != null )
				{
					if(weiboListView.weiboHolder.getWeibos() != null)
					{
						weiboListView.weiboHolder.getWeibos().add(0, weibo);
					}
					else
					{
						List<Weibo> weiboList = new ArrayList<Weibo>();
						weiboList.add(weibo);
						weiboListView.weiboHolder.setWeibos(weiboList);
					}
					weiboListView.updateVisibility();
				}
			}
		}
		// Reached for every other request code and for handled share results.
		super.onActivityResult(requestCode, resultCode, data);
	}

	//////////////////////////////////////////////////////////
	// # <button> onClick
	//////////////////////////////////////////////////////////
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.player_play_btn:
			// The play button toggles: pause while playing, otherwise resume.
			if (playerController != null) {
				if (playerController.isPlaying()) {
					playerController.pause();
					StatLogger.logPlayCenter("暂停");
				} else {
					playerController.resume();
					StatLogger.logPlayCenter("播放");
				}
			}
			break;
		case R.id.player_prev:
			if (playerController != null) {
				playerController.playPrevious();
				StatLogger.logPlayCenter("上一首");
			}
			break;
		case R.id.player_next:
			if (playerController != null) {
				playerController.playNext();
				StatLogger.logPlayCenter("下一首");
			}
			break;
		case R.id.player_mode:
			if (playerController != null) {
				// reloadPlayMode changes the mode; the icon is not set here.
				MusicApplication.getPlayerController().reloadPlayMode();
				StatLogger.logPlayCenter("切换播放模式");
			}
			break;
		case R.id.player_share:
				// WeChat sharing is offered only when WeChat is installed and supports timeline
				// sharing.
				boolean isWechatEnable = WxShareHelper.isWeChatInstalled()
						&& WxShareHelper.supportsTimeline();
				// The popup is built once; later clicks reuse it with the WeChat flag from the
				// first click.
				if (sharePopup == null)
				{
					sharePopup = new SharePopupWindow(this,
							new PlayerControlListener(this), isWechatEnable);
				}
				sharePopup.show(rootView);
			break;
		case R.id.tip_layout:{
			tipLayout.setVisibility(View.GONE);
		}
			break;
		}
	}

	//////////////////////////////////////////////////////////
	// # [Lifecycle]
	//
	// below is the life cycle of activity.
	//////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// playerController is set before super.onCreate, because refreshRadioState reads it and
		// skips building the pager when it is null.
		playerController = MusicApplication.getPlayer();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_play_holder_changed");
		filter.addAction("action_play_song_changed");
		filter.addAction("action_play_state_changed");
		filter.addAction("action_play_mode_changed");
		// The receiver is registered before super.onCreate and stays registered until onDestroy.
		LocalBroadcasts.registerReceiver(playStateReceiver, filter);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// A non-empty key_extra_uri extra is parsed and handed to UriPlayHandler to start
			// playback.
			uriExtra = intent.getStringExtra("key_extra_uri");
			if (!TextUtils.isEmpty(uriExtra)) {
				UriPlayHandler.getInstance().playFromUri(Uri.parse(uriExtra), false, true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Mirrors onCreate's registration; detaching the song list and stopping auto-scroll
		// release what the pager views hold.
		LocalBroadcasts.unregisterReceiver(playStateReceiver);
		if (radioInfoView != null) {
			radioInfoView.detachSongList();
		}
		if (weiboListView != null) {
			weiboListView.stopAutoScroll();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open share popup and consumes the key; only otherwise does normal
		// back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && sharePopup != null &&
				sharePopup.isShowing()) {
			sharePopup.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/////////////////////////////////////////////////
	// # OnPageChangeListener
	///////////////////////////////////////////////////

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// positionOffset 0 means the pager is at rest: the song info and bottom background are
		// hidden except on index getCount()-2, and the method returns early.
		if (positionOffset == 0 && pagerAdapter != null) {
			if(position != pagerAdapter.getCount() - 2) {
				songInfoView.setVisibility(View.GONE);
				bottomBg.setVisibility(View.GONE);
			}
			// A loaded cover (22) keeps the blur layer as it is; otherwise, with no weibo data,
			// blur is shown off the weibo page and hidden on it.
			if(bgState != 23 && bgState != 22) {
				if (weiboListView != null && !weiboListView.hasWeiboData()) {
					if (position != pagerAdapter.getCount() - 2) {
						blurBg.setAlpha(1.0f);
						blurBg.setVisibility(View.VISIBLE);
					} else {
						blurBg.setAlpha(0.0f);
						blurBg.setVisibility(View.GONE);
					}
				}
			}
			return;
		}
		
		songInfoView.setVisibility(View.VISIBLE);
		// delta is |position - positionOffset|: dragging from page 0 with offset 0.3 gives 0.3,
		// while position 1 with offset 0.3 gives 0.7.
		float delta = Math.abs(position - positionOffset);
		if(position == 0 && isRadio) {
			// The radio background and mask fade only while the scroll starts from page 0 of a
			// radio pager.
			radioBg.setAlpha(1.0f - delta);
			radioMask.setAlpha(0.1f * (1.0f - delta));
		}
		songInfoView.applyTransition(position == 0, delta);
		if(radioInfoView != null) {
			radioInfoView.setAlpha(1.0f - delta);
		}
		bottomBg.setVisibility(View.VISIBLE);
		// The bottom background fades in as delta grows, while the overlay falls from alpha 102 at
		// delta 0 to 76 at delta 1.
		bottomBg.setAlpha(delta);
		setOverlayAlpha(1.0f-delta);
		
		// Unless a cover is loaded, with no weibo data the blur layer fades with the scroll and
		// the first default background is put back if anything else was shown.
		if(bgState != 22) {
			if (weiboListView != null && !weiboListView.hasWeiboData()) {
				blurBg.setVisibility(View.VISIBLE);
				blurBg.setAlpha(1.0f - delta);
				if(bgState != 20) {
					ImageManager.builder(ImageDownloader.Scheme.DRAWABLE.wrap("2130837742")).into(backgroundSwitcher);
					bgState = 20;
				}
			}
		}
	}

	@Override
	public void onPageSelected(int page) {
		// The comment button shows only on page 1 for an online song.
		if(page == 1) {
			if(currentSong != null && currentSong.isOnlineSong()) {
				titleBar.setRightVisible(true);
			} else {
				titleBar.setRightVisible(false);
			}
		} else {
			titleBar.setRightVisible(false);
		}
		
		indicator.selectIndex(page);
		if (page == 0) {
			// Swiping is enabled only on page 0; onStopTrackingTouch follows the same rule after a
			// drag.
			setSwipeEnabled(true);
			// With three pages, index 0 is logged as the song list, 1 as the weibo page and 2 as
			// the lyric page.
			if(pagerAdapter.getCount() == 2) {
				StatLogger.logPlayCenter("微博页");
			} else {
				StatLogger.logPlayCenter("歌曲列表页");
			}
			if(radioInfoView != null) {
				radioInfoView.updateCurrentSong();
			}
		} else {
			setSwipeEnabled(false);
			if(pagerAdapter.getCount() == 2) {
				StatLogger.logPlayCenter("歌词页");
			} else {
				if(page == 2) {
					StatLogger.logPlayCenter("歌词页");
				} else {
					StatLogger.logPlayCenter("微博页");
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	//////////////////////////////////////////////
	// # OnSeekBarChangeListener
	//////////////////////////////////////////////

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		isSeeking = fromUser;
	}

	@Override
	protected void onStart() {
		// The listener added here is removed in onStop, so updates only arrive while the activity
		// is started.
		playerController = MusicApplication.getPlayer();
		if (playerController != null) {
			playerController.addListener(this);
			currentSong = playerController.getCurrentSong();
			if (currentSong != null && currentSong.needRefresh()) {
				// Stale song data is refreshed with refreshListener before the first refreshView.
				currentSong.refresh(refreshListener);
			}
			refreshView();
		}
		super.onStart();
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		// Swiping is switched off while the bar is dragged and restored in onStopTrackingTouch
		// only on page 0.
		setSwipeEnabled(false);
	}

	@Override
	protected void onStop() {
		if (playerController != null) {
			playerController.removeListener(this);
		}
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		if (isSeeking && playerController != null) {
			// The target is duration * progress / max: a 200000 ms song with the thumb at 500 of
			// 1000 gives 100000, passed to isEngineAccepting.
			playerController.isEngineAccepting(playerController.getDuration() * bar.getProgress() / bar.getMax());
		}
		isSeeking = false;
		// A seek made while paused also resumes playback.
		if (playerController != null && playerController.isPaused()) {
			playerController.resume();
		}
		if(viewPager.getCurrentItem() == 0) {
			setSwipeEnabled(true);
		}
		StatLogger.logPlayCenter("拖动进度条");
	}

	/**
	 * Logged-in users go straight to ShareWeiboActivity: share_type 501 for a comment, 101 for a
	 * weibo share.
	 */
	void shareOrComment(boolean isScore) {
		if (LoginManager.isLoggedIn()) {
			Intent intent = new Intent(PlayerActivity.this, ShareWeiboActivity.class);
			intent.putExtra(ShareWeiboActivity.REPOST_CONTENT_EXTRA, (LyricList) lyricView.getLyricList());
			if (isScore)
			{
				StatLogger.logShare("评论");
				intent.putExtra("share_type", 501);
			}
			else
			{
				StatLogger.logShare("分享到微博");
				intent.putExtra("share_type", 101);
			}
			// Started with 10001, so the result comes back through onActivityResult.
			startActivityForResult(intent, 10001);
		} else {
			int strResId = isScore ? R.string.login_score : R.string.login_share;
			// Logged-out users get a login dialog whose text depends on isScore;
			// PlayerDialogCallback is given the same flag.
			DialogUtil.showDialog(PlayerActivity.this, getString(R.string.login_title), getString(strResId), new PlayerDialogCallback(this, isScore));
		}
	}

}
