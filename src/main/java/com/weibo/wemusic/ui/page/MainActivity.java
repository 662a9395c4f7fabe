/*
 * Hosts MainTabFragment in main_container and pushes other pages above it as tagged fragments on
 * the back stack. Links arrive as intent extras, and openLink forwards them to
 * FragmentContainerActivity. The launch intent is held in pendingIntent until the discover page
 * calls onDiscoverReady, while onNewIntent opens its link at once. A shared overlay shows long
 * texts and closes on a tap or Back, and onStop and onStart send a broadcast when the app returns
 * from the background.
 */
package com.weibo.wemusic.ui.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TabWidget;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.ui.view.MiniPlayer;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.LocalBroadcasts;

import java.io.Serializable;

/**
 * 主界面：承载MainTabFragment(发现、我的音乐、搜索、设置四个Tab)，其它页面以Fragment的形式压入main_container。
 * 收到的wemusic://链接(extra "data"/"ext_data")交给FragmentContainerActivity按路径打开对应页面。
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * 主界面是否在运行，TransparentActivity据此决定把链接交给主界面还是SplashActivity
	 */
	public static boolean mainRunning = false;

	/**
	 * 页面容器，MiniPlayer显示时由MiniPlayerVisibilityListener调整其bottomMargin
	 */
	View contentView;
	private MiniPlayer miniPlayer;
	private MainTabFragment tabFragment;
	/**
	 * 简介、描述和帮助的浮层
	 */
	private ViewGroup overlay;
	private TextView overlayText;

	/**
	 * onCreate收到的链接，等发现页准备好(onDiscoverReady)后再打开
	 */
	private Intent pendingIntent;

	/**
	 * 停止时应用已切到后台(而不是被本应用的其它页面盖住)，回到前台时通知发现页刷新(ForegroundReceiver)
	 */
	private boolean wentToBackground;

	@Override
	protected final void initFragments() {
		// Static flag cleared in onDestroy, so its value is shared by every instance of this
		// activity.
		mainRunning = true;
		setContentView(R.layout.activity_main);
		contentView = findViewById(R.id.main_container);
		miniPlayer = (MiniPlayer) findViewById(R.id.main_mini_player);
		miniPlayer.setVisibilityListener(new MiniPlayerVisibilityListener(this));
		overlay = (ViewGroup) findViewById(R.id.main_overlay);
		overlayText = (TextView) findViewById(R.id.main_overlay_text);
		overlay.setOnClickListener(this);
		overlayText.setOnClickListener(this);

		// After a restore the tab fragment comes back with the saved state.
		tabFragment = (MainTabFragment) fragmentManager.findFragmentByTag(MainTabFragment.behaviorName);
		if (tabFragment == null) {
			tabFragment = new MainTabFragment();
			// commitAllowingStateLoss commits even after the state has been saved, instead of
			// throwing IllegalStateException.
			fragmentManager.beginTransaction().add(R.id.main_container, tabFragment, MainTabFragment.behaviorName)
					.commitAllowingStateLoss();
		}
		// The link is not opened here; it waits until onDiscoverReady.
		pendingIntent = getIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls return this one.
		setIntent(intent);
		openLink(intent);
	}

	/**
	 * Opens the wemusic:// link carried by the extras "data" (Uri) and "ext_data" (Song, Topic,
	 * Singer or String) in FragmentContainerActivity, which maps each path to its page. msg_from_Ad
	 * marks a link tapped on an ad inside the app and is handed on with the link.
	 */
	private void openLink(Intent intent) {
		if (intent == null) {
			return;
		}
		Uri uri = (Uri) intent.getParcelableExtra("data");
		Serializable extraData = intent.getSerializableExtra("ext_data");
		boolean fromAd = intent.getBooleanExtra("msg_from_Ad", false);
		// Taken out of the intent, so a recreated activity does not open the link again.
		intent.removeExtra("data");
		// A null Uri or one with no path opens nothing; the "data" extra is already gone by this
		// point.
		if (uri == null || TextUtils.isEmpty(uri.getPath())) {
			return;
		}
		Intent page = new Intent(this, FragmentContainerActivity.class);
		page.putExtra("data", (Parcelable) uri);
		page.putExtra("ext_data", extraData);
		page.putExtra("msg_from_Ad", fromAd);
		startActivity(page);
	}

	/**
	 * 发现页初始化完成，打开启动时带来的链接；发现页的视图重建时再次调用，链接只打开一次
	 */
	public final void onDiscoverReady() {
		// Clearing the field before opening means a second call passes null, and openLink returns
		// at once.
		Intent intent = pendingIntent;
		pendingIntent = null;
		openLink(intent);
	}

	/**
	 * MainTabFragment建好Tab之后调用：前两个Tab的点击由主界面处理
	 */
	public final void initTabs() {
		TabWidget tabs = (TabWidget) findViewById(android.R.id.tabs);
		// Tabs 0 and 1 are both read, so at least two are needed; their own click handling is
		// replaced by these listeners.
		if (tabs != null && tabs.getTabCount() > 1) {
			tabs.getChildTabViewAt(0).setOnClickListener(new MainFirstClickListener(this));
			tabs.getChildTabViewAt(1).setOnClickListener(new MainSecondClickListener(this));
		}
	}

	/**
	 * 点击发现Tab；已经在发现Tab时回到发现的第一页(新歌)
	 */
	final void onFirstTabClick() {
		TabWidget tabs = (TabWidget) findViewById(android.R.id.tabs);
		// Checked before selectTab, so the broadcast goes out only when the already selected first
		// tab is tapped again.
		if (tabs != null && tabs.getChildTabViewAt(0).isSelected()) {
			LocalBroadcasts.sendBroadcast(new Intent("action_show_recommend_fragment"));
		}
		tabFragment.selectTab(10001);
	}

	/**
	 * 点击我的音乐Tab
	 */
	final void onSecondTabClick() {
		tabFragment.selectTab(10002);
	}

	/**
	 * 压入一个页面，可以滑动或返回键退出
	 */
	@Override
	public final void showFragment(Fragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.anim_trans_enter, R.anim.anim_stay_exit,
				R.anim.anim_stay_enter, R.anim.anim_trans_exit);
		// The fragment must implement PageNamed, or the cast throws ClassCastException. Its page
		// name serves as both tag and back stack name, so only one instance is kept per name.
		String fragmentTag = ((PageNamed) fragment).getPageName();
		Fragment existFragment = fragmentManager.findFragmentByTag(fragmentTag);
		if (existFragment == null) {
			transaction.add(R.id.main_container, fragment, fragmentTag);
			transaction.addToBackStack(fragmentTag);
		} else if (existFragment.isDetached()) {
			transaction.attach(existFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 只有压入的页面可以滑动退出，Tab页不会
	 */
	@Override
	public final boolean canGoBack() {
		// With an empty back stack, only the tab page is showing.
		return super.canGoBack() && fragmentManager.getBackStackEntryCount() > 0;
	}

	/**
	 * 排行榜帮助(PopularSongFragment)
	 */
	public final void showHelp() {
		showOverlay(getString(R.string.popular_music_help));
	}

	/**
	 * 歌单简介全文(TopicDetailFragment)
	 */
	public final void showIntro(String intro) {
		showOverlay(intro);
	}

	/**
	 * 节目描述全文(PodcastDetailFragment)
	 */
	public final void showDescription(String description) {
		showOverlay(description);
	}

	private void showOverlay(String text) {
		overlayText.setText(text);
		overlay.setVisibility(View.VISIBLE);
		Animation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(300);
		fadeIn.setAnimationListener(new BitmapRecycleAnimationListener(this, overlay, null));
		overlay.startAnimation(fadeIn);
	}

	/**
	 * 点击浮层关闭浮层
	 */
	@Override
	public void onClick(View v) {
		// Cancels a fade-in that is still running before the overlay is hidden.
		overlay.clearAnimation();
		overlay.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBackPressed() {
		if (overlay.getVisibility() == View.VISIBLE) {
			onClick(overlay);
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		miniPlayer.updateSongInfo();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (wentToBackground) {
			wentToBackground = false;
			LocalBroadcasts.sendBroadcast(new Intent("action_back_to_foreground"));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Set from AppUtils.isAppForeground after super.onStop. onStart clears it, so
		// action_back_to_foreground is sent once for each return.
		wentToBackground = !AppUtils.isAppForeground(this);
	}

	@Override
	protected void onDestroy() {
		mainRunning = false;
		super.onDestroy();
	}

	@Override
	public final String getPageName() {
		return "MainActivity";
	}
}
