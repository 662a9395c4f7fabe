/*
 * Runs the settings and account page: it inflates the profile layout, restores each switch from
 * PreferenceUtil, and routes clicks and switch changes to preference writes, dialogs, login and
 * cache actions. Login state is shown by toggling the login, user and logout rows, which a
 * registered ProfileLoginReceiver keeps current. A countdown is driven by the seek bar, the timer
 * switch and TimeStopThread, whose ticks come back through refresh. Throughput refresh runs on
 * loadHelper through FlowUpdater, and cache cleaning ends through handleMessage. initViews must
 * run before the other view methods, since it assigns the views they use.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.a.cache.SongCacheManager;
import com.weibo.wemusic.data.manager.CacheManager;
import com.weibo.wemusic.data.manager.SinaPushManager;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.manager.VersionUpdateManager;
import com.weibo.wemusic.data.manager.login.LoginCallback;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;
import com.weibo.wemusic.data.manager.login.SsoLoginHandler;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.TimeStopThread;
import com.weibo.wemusic.data.model.User;
import com.weibo.wemusic.service.LockService;
import com.weibo.wemusic.ui.view.CustomScrollView;
import com.weibo.wemusic.ui.view.LabelSeekBar;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.StaggeredAnimator;
import com.weibo.wemusic.util.monitor.GPRSFlowMonitor;

import java.util.ArrayList;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener, TimeStopThread.TimeStopListener, LabelSeekBar.TrackingListener {
	
	/**
	 * Evaluated once when the class initializes, so MusicApplication.getInstance() must already
	 * return the application by then.
	 */
	public static String pageName = MusicApplication.getInstance().getString(R.string.behavior_page_profile);
	
	/**
	 * Returns the direct children of viewGroup in order, without descending. An empty group gives
	 * an empty list.
	 */
	private static ArrayList<View> getChildViews(ViewGroup viewGroup) {
		ArrayList<View> list = new ArrayList<View>();
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = viewGroup.getChildAt(i);
			list.add(child);
			child.getDrawingRect(new Rect());
		}
		return list;
	}
	
	LinearLayout loginLayout;
	
    private CustomScrollView scrollView;
    
    private LinearLayout scrollContent;
    
    /**
     * Holds the views given to StaggeredAnimator in initViews: the scroll content's children, with
     * a trailing nested group replaced by its own children.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    
    private StaggeredAnimator scrollHelper;
    
	LinearLayout userLayout;
	ImageView userImage;
	TextView userName;
	
	LinearLayout logoutLayout;
	private RelativeLayout cleanCacheLayout;
	private RelativeLayout commentLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout checkVersionLayout;
	private RelativeLayout aboutLayout;
	TextView throughputText;
	TextView cleanText;
	private CheckBox switch2g3gBox, lockScreenBox;
	private CheckBox notificationBox;
	private CheckBox wifiCacheTopicBox;
	private CheckBox saveWhenListenBox;
	private CheckBox downPodcast2g3gBox;
	private TextView versionText;
	
	/**
	 * Created with the fragment. register() is called in initViews and the matching unregister in
	 * onDestroy.
	 */
	private LoginStatusReceiver loginReceiver = new ProfileLoginReceiver(this);
	
    /**
     * Starts sign-on through LoginManager; callback may be null, as it is from the login row. A
     * returned handler is installed as the activity's result listener through
     * ProfileActivityResultForwarder so the sign-on result reaches it. A null handler leaves the
     * current listener in place.
     */
    void startSsoAuth(LoginCallback callback) {
        SsoLoginHandler ssoHandler = LoginManager.getInstance().loginWithCallback(activity, callback);
        if (ssoHandler != null) {
            activity.setActivityResultListener(new ProfileActivityResultForwarder(this, ssoHandler));
        }
    }
	
	/**
	 * Message code that CleanCacheDialogListener sends, delayed, to end the clean-cache wait.
	 */
	private static final int CLEAN_OVER = 1;
	
	/**
	 * Time the current clean started, read by CleanCacheDialogListener to work out the remaining
	 * wait.
	 */
	long cleanStartTime;
	AlertDialog cacheDialog;
	TextView cleanWaitingText;
	
	//标记是否正在清理缓存
    boolean cleaning = false;
    
    /**
     * Pixel height of the timer selector, rounded from a dimension in initViews. It is used both
     * as the slide distance and as the shown top margin.
     */
    int timerHeight;
    LinearLayout timerLayout;
    TextView timerText;
    LabelSeekBar timerSeekBar;
    /**
     * The current countdown thread, or null when none is set; stopTimer and onDestroy set it back
     * to null.
     */
    private TimeStopThread timerThread;
    private CheckBox timerSwitch;
    
	/**
	 * Ends a clean-cache wait on CLEAN_OVER: it closes the waiting dialog, shows a size of 0.0M
	 * and clears cleaning so another clean may start. A null cacheDialog skips all of this. false
	 * is returned for every message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case CLEAN_OVER:
			if (cacheDialog != null) {
				cacheDialog.dismiss();
				cleanText.setText(new StringBuilder(
						String.valueOf(getString(R.string.cache_songs_size)))
						.append("0.0M").toString());
				cleaning = false;
			}
			break;
		}
		return false;
	}

	/**
	 * 流量统计监控器
	 */
	GPRSFlowMonitor flowMonitor;
	
	/**
	 * A single shared instance, so removeCallbacks in FlowUpdater and onDestroy can find every
	 * pending post of it.
	 */
	Runnable flowRefresher = new FlowUpdater(this);

	@Override
	public final View createView(LayoutInflater inflater) {
		// The monitor is fetched before the views exist, so FlowUpdater can read it once
		// loadUserInfo posts the first refresh.
		flowMonitor = GPRSFlowMonitor.getInstance();
		return inflater.inflate(R.layout.act_profile, null);
	}

	/**
	 * Fills the photo and name only when both the login info and its user exist; otherwise the
	 * header keeps what it already shows. The throughput refresh is posted either way.
	 */
	public final void loadUserInfo() {
		LoginInfo info = LoginManager.getInstance().getLoginInfo();
		if (info != null) {
			User user = info.getUser();
			if (user != null) {
				ImageManager.displayWithResources(user.getImage(), userImage, R.drawable.icon_default_photo, 18);
				userName.setText(user.getName());
			}
		}
		
		loadHelper.post(flowRefresher);
	}

	@Override
	public final void initViews() {
		scrollView = (CustomScrollView) rootView;
		scrollContent = (LinearLayout) rootView.findViewById(R.id.profile_scroll_content);
		userLayout = (LinearLayout) rootView.findViewById(R.id.profile_user_ll);
		userImage = (ImageView) rootView.findViewById(R.id.iv_user_image);
		userName = (TextView) rootView.findViewById(R.id.tv_user_name);
		logoutLayout = (LinearLayout) rootView.findViewById(R.id.rl_logout);
		loginLayout = (LinearLayout) rootView.findViewById(R.id.rl_login);
		
		aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_about);
		feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.rl_feedback);
		commentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_comment);
		
		throughputText = (TextView) rootView.findViewById(R.id.throughput_record);
		
		cleanCacheLayout = (RelativeLayout) rootView.findViewById(R.id.profile_clean_cache_file);
		cleanText = (TextView) rootView.findViewById(R.id.profile_clean_text);
		// Shows the cache size with an M suffix; onVisibilityChanged recomputes it each time the
		// page appears.
		cleanText.setText(new StringBuilder(String.valueOf(getString(R.string.cache_songs_size))).append(CacheManager.getCacheSize()).append("M").toString());
		
		checkVersionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_check_verson);
		versionText = (TextView) rootView.findViewById(R.id.version_record);
		versionText.setText(String.format(getString(R.string.version_name), MusicApplication.getVersionName()));
		
		switch2g3gBox = (CheckBox) rootView.findViewById(R.id.switcher_2g_3g);
		// Each box is set from its stored preference before its listener is attached, so restoring
		// state does not write the preference back or log a setting change.
		switch2g3gBox.setChecked(PreferenceUtil.isPlayNoWifi());
		switch2g3gBox.setOnCheckedChangeListener(this);
		
		lockScreenBox = (CheckBox) rootView.findViewById(R.id.switcher_lock_screen);
		lockScreenBox.setChecked(PreferenceUtil.isScreenLock());
		lockScreenBox.setOnCheckedChangeListener(this);
		
		notificationBox = (CheckBox) rootView.findViewById(R.id.switcher_notification);
		notificationBox.setChecked(PreferenceUtil.isNotification());
		notificationBox.setOnCheckedChangeListener(this);
		
		saveWhenListenBox = (CheckBox) rootView.findViewById(R.id.switcher_save_when_listen);
		saveWhenListenBox.setChecked(PreferenceUtil.isSaveWhenListen());
		saveWhenListenBox.setOnCheckedChangeListener(this);
		
		wifiCacheTopicBox = (CheckBox) rootView.findViewById(R.id.wifi_cache_topic);
		wifiCacheTopicBox.setChecked(PreferenceUtil.isTopicAutoCache());
		wifiCacheTopicBox.setOnCheckedChangeListener(this);
		
		downPodcast2g3gBox = (CheckBox) rootView.findViewById(R.id.down_podcast_2g_3g);
		downPodcast2g3gBox.setChecked(PreferenceUtil.isDownPodcast());
		downPodcast2g3gBox.setOnCheckedChangeListener(this);
		
		logoutLayout.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		aboutLayout.setOnLongClickListener(this);
		feedbackLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		throughputText.setOnClickListener(this);
		cleanCacheLayout.setOnClickListener(this);
		checkVersionLayout.setOnClickListener(this);
		
		// The header rows follow the current login state; when logged out, a login prompt also
		// opens at once.
		if(LoginManager.isLoggedIn()) {
			logoutLayout.setVisibility(View.VISIBLE);
			userLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		} else {
			logoutLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			//显示登陆提示信息
			DialogUtil.showDialog(activity, getString(R.string.login_title), getString(R.string.login_profile_text), new LoginRequiredCallback(this));
		}
		
		scrollView.setOverScrollListener(new ScrollListenerAdapter(this));
		loadUserInfo();
		loginReceiver.register();
		
		timerSeekBar = (LabelSeekBar) rootView.findViewById(R.id.rl_select_time);
		timerSeekBar.setTrackingListener(this);
		timerSeekBar.setDefaultLevel();
		
		timerLayout = (LinearLayout) rootView.findViewById(R.id.profile_below_timer_ll);
		timerSwitch = (CheckBox) rootView.findViewById(R.id.switcher_timer_stop);
		timerText = (TextView) rootView.findViewById(R.id.time_stop);
		
		timerHeight = Math.round(activity.getResources().getDimension(R.dimen.person_center_timer_height));
		
		// The timer starts hidden and unchecked with margin 0. The switch listener is attached
		// only afterwards, so this reset does not run TimerSwitchListener or its animation.
		hideTimer();
		timerSwitch.setChecked(false);
        setTimerLayoutMargin(false);
		
		timerSwitch.setOnCheckedChangeListener(new TimerSwitchListener(this));
		
        // Clearing first keeps repeated initViews calls from adding views twice. The steps below
        // need scrollContent to have at least one child, and a trailing group to be non-empty
        // before the second check; otherwise get(size - 1) is out of range.
        viewList.clear();
        viewList.addAll(getChildViews(scrollContent));
        // If the last entry is a group it is swapped for its children, and this is done twice.
        // Example: children A, B, G1, where G1 holds C, G2 and G2 holds D, E, give A, B, C, D, E.
        if (viewList.get(viewList.size() - 1) instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) viewList.get(viewList.size() - 1);
            viewList.remove(viewList.size() - 1);
            viewList.addAll(getChildViews(vg));
        }
        if (viewList.get(viewList.size() - 1) instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) viewList.get(viewList.size() - 1);
            viewList.remove(viewList.size() - 1);
            viewList.addAll(getChildViews(v));
        }
        
        // The animator is bound to the scroll view and given the flattened list;
        // onVisibilityChanged replays it.
        scrollHelper = new StaggeredAnimator(scrollContent);
        scrollHelper.bindScrollView(scrollView, rootView);
        scrollHelper.setItems(viewList);
	}

	/**
	 * Each time the page becomes visible, the throughput refresh is posted again and the cache
	 * size is recomputed. Nothing is done when the page is hidden.
	 */
	@Override
	public final void onVisibilityChanged(boolean visible) {
		if(visible) {
			loadHelper.post(flowRefresher);
			cleanText.setText(new StringBuilder(String.valueOf(getString(R.string.cache_songs_size))).append(CacheManager.getCacheSize()).append("M").toString());
			//页面显示的时候完成缩放动画
			scrollHelper.restartAnimation();
		}
	}

	/**
	 * Asks the thread to stop and drops the reference. The listener stays set, unlike in
	 * onDestroy.
	 */
	public final void stopTimer() {
		if(timerThread != null) {
			timerThread.setStop(true);
			timerThread = null;
		}
	}
	
	/**
	 * A live thread is reused by resetting its remaining seconds; a null or finished thread is
	 * replaced by a new started one. The listener is set again in every branch.
	 */
	void startTimer(int totalSeconds) {
			if(timerThread == null) {
				timerThread = new TimeStopThread(totalSeconds);
				timerThread.setListener(this);
				timerThread.start();
			} else {
				if(timerThread.isAlive()) {
					timerThread.setTimes(totalSeconds);
				} else {
					timerThread = new TimeStopThread(totalSeconds);
					timerThread.start();
				}
				timerThread.setListener(this);
			}
	}
	
    /**
     * The flag becomes AnimationEndListener's hideOnEnd, so true means the show path.
     */
    private Animation.AnimationListener createAnimationListener(final boolean show) {
        return new AnimationEndListener(this, show);
    }
	
	/**
	 * Slides timerLayout vertically by height over 150 ms: down when show is true, up by the same
	 * distance otherwise. The end listener then sets the matching top margin. Example: with
	 * timerHeight 120, showing moves from 0 to 120 and ends with topMargin 120.
	 */
	final void animateTimerLayout(boolean show, int height) {
		timerLayout.setAnimationCacheEnabled(false);
		Animation animation;
		// show timer selector
		if (show) {
			animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, height);
			animation.setDuration(150L);
			animation.setAnimationListener(createAnimationListener(true));
			timerLayout.startAnimation(animation);
		}else {
			animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -height);
			animation.setDuration(150L);
			animation.setAnimationListener(createAnimationListener(false));
			timerLayout.startAnimation(animation);
		}
	}
	
	/**
	 * Sets topMargin to timerHeight when show is true, else 0, and keeps the layout below
	 * timer_stop_content_top. Adding the same rule on each call replaces the earlier one.
	 */
	void setTimerLayoutMargin(boolean show) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timerLayout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.timer_stop_content_top);
        if (show) {
            params.topMargin = timerHeight;
            timerLayout.setLayoutParams(params);
        } else {
        	params.topMargin = 0;
        	timerLayout.setLayoutParams(params);
        }
	}
	/**
	 * Hides the seek bar and countdown text and stops the thread. The switch state and layout
	 * margin are left to the caller.
	 */
	final void hideTimer() {
		timerSeekBar.setVisibility(View.GONE);
		timerText.setVisibility(View.GONE);
		stopTimer();
	}
	
	/**
	 * Swiping is turned off while the seek bar is dragged and turned back on in onTrackStop.
	 */
	@Override
	public final void onTrackStart() {
		activity.setSwipeEnabled(false);
	}
	@Override
	public final void onTrackStop() {
		activity.setSwipeEnabled(true);
		int brushTime = timerSeekBar.snapProgress();
		int stepTime = timerSeekBar.getStepCount();
		// Duration is ((snapped level + 1) * step count * 60) - 1 seconds. Example: level 1 with
		// step count 15 gives 2 * 15 * 60 - 1 = 1799.
		final int totalSeconds = (brushTime + 1) * stepTime * 60 - 1; 
		timerText.setVisibility(View.VISIBLE);
		timerText.setText(FormatUtil.formatDuration(totalSeconds));
		startTimer(totalSeconds);
	}
	/**
	 * TimeStopListener callback: the count is not applied here but posted to loadHelper inside a
	 * TimerRefreshTask, so that work runs on the handler's thread rather than the caller's.
	 */
	@Override
	public void refresh(final int number) {
		loadHelper.post(new TimerRefreshTask(this, number));
	}
	
	/**
	 * Writes the formatted remaining seconds and makes the text visible if needed. At zero or
	 * below it hides the text and seek bar, unchecks the switch and slides the layout up. A null
	 * timerText, as before initViews, makes this a no-op.
	 */
	public final void showRemainingTime(int number) {
		if (timerText != null) {
			if(timerText.getVisibility() != View.VISIBLE) {
				timerText.setVisibility(View.VISIBLE);
			}
			timerText.setText(FormatUtil.formatDuration(number));
			if(number <= 0) {
				timerText.setVisibility(View.GONE);
				timerSwitch.setChecked(false);
				animateTimerLayout(false, timerHeight);
				timerSeekBar.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public final String getPageName() {
		return pageName;
	}
	
	/**
	 * Stops the flow refresh chain and unregisters the login receiver. The listener is detached
	 * before the thread is stopped, so the thread no longer holds this fragment.
	 */
	@Override
	public void onDestroy(){
		loadHelper.removeCallbacks(flowRefresher);
		LocalBroadcasts.unregisterReceiver(loginReceiver);
		if(timerThread != null) {
			timerThread.setListener(null);
			timerThread.setStop(true);
			timerThread = null;
		}
		super.onDestroy();
	}

	/**
	 * Each switch saves its new state first and then applies side effects; most of them log only
	 * when turned on. Turning off podcast download on mobile networks also clears
	 * SongCacheManager's tasks.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()) {
		case R.id.switcher_2g_3g:
			PreferenceUtil.setPlayNoWifi(isChecked);
			if (isChecked) {	
				StatLogger.logSetting("打开2G/3G/4G下在线听歌");
			}			
			break;
		case R.id.down_podcast_2g_3g:
			PreferenceUtil.setDownPodcast(isChecked);
			
			if(isChecked) {
				StatLogger.logSetting("打开2G/3G/4G下在线下载播客节目");
			} else {
				SongCacheManager.getInstance().clearTasks();
			}
			
			break;
		case R.id.wifi_cache_topic:
			PreferenceUtil.setTopicAutoCache(isChecked);
			
			if (isChecked) {
				StatLogger.logSetting("打开wifi下自动缓存收藏歌单");
			}			
			break;
		case R.id.switcher_save_when_listen:
			PreferenceUtil.setSaveWhenListen(isChecked);
			
			if (isChecked) {
				StatLogger.logSetting("打开边听边存歌曲");
			}			
			break;
		case R.id.switcher_lock_screen:
			PreferenceUtil.setScreenLock(isChecked);
			
			if(isChecked) {
				// Enabling screen lock starts LockService; disabling it broadcasts the lockscreen
				// close action instead.
				getActivity().startService(new Intent(getActivity(), LockService.class));
			} else {
				getActivity().sendBroadcast(new Intent("com.weibo.wemusic.lockscreen.close"));
				StatLogger.logSetting("关闭桌面锁屏");
			}
			break;
		case R.id.switcher_notification:
			PreferenceUtil.setNotification(isChecked);
			if(isChecked) {
				StatLogger.logSetting("开启新消息通知");
				// Turning notifications on starts push; turning them off calls refreshPush.
				SinaPushManager.getInstance().startPush();
			} else {
				StatLogger.logSetting("关闭新消息通知");
				SinaPushManager.getInstance().refreshPush();
			}
			break;
		}
	}

	/**
	 * Dispatches by view id and logs each action through StatLogger with its own label. Ids not
	 * listed, such as throughput_record, do nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_login: {
			startSsoAuth(null);
			StatLogger.logSetting("登录");
			break;
		}
		case R.id.profile_clean_cache_file: {
			// This only shows the confirmation; the cleaning itself runs in
			// CleanCacheDialogListener on confirm.
			DialogUtil.showDialogByResIdsWithCallback(activity,
					R.string.dia_title, R.string.dia_clear,
					R.string.dia_confirm, R.string.dia_cancel,
					new CleanCacheDialogListener(this));
			StatLogger.logSetting("清除缓存");
			break;
		}
		case R.id.rl_comment: {
			// Opening the market link throws when no app handles it, and the toast covers that
			// case.
			try {
				Uri uri = Uri.parse("market://details?id=" + "com.weibo.wemusic");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
				Toast.makeText(activity, "未找到支持评分的应用商店客户端", Toast.LENGTH_SHORT).show();
			}

			StatLogger.logSetting("去评分吧");
			break;
		}
		case R.id.rl_feedback: {
			StatLogger.logSetting("给点意见");
			// Feedback needs a login. Logged-out users get a prompt whose confirm runs sign-on and
			// opens feedback on success.
			if(!LoginManager.isLoggedIn()) {
				//显示登陆提示信息
				DialogUtil.showDialog(activity, getString(R.string.login_title), getString(R.string.login_profile_feedback),
						new FeedbackLoginCallback(this));
			} else {
				startActivity(new Intent(activity, FeedbackActivity.class));
			}
			
			break;
		}
		case R.id.rl_check_verson: {
			VersionUpdateManager.getInstance().checkVersion(activity, false);
			StatLogger.logSetting("检查更新");
			break;
		}
		case R.id.rl_about: {
			startActivity(new Intent(activity, AboutActivity.class));
			StatLogger.logSetting("关于");
			break;
		}
		case R.id.rl_logout: {
			DialogUtil.showDialog(activity, getString(R.string.exit_login), getString(R.string.exit_info), new LogoutCallback(this));
			StatLogger.logSetting("退出登录");
			break;
		}
		}		
	}
	
	/**
	 * Registered on the about row; returning false leaves the long press unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
