/*
 * Base for fragment-hosting pages, with BaseActivity's setup but no title bar. onCreate registers
 * the page with MusicApplication, caches the support FragmentManager, installs a swipe gesture
 * detector and registers the media-button receiver. It then calls the subclass's initFragments
 * once the framework's onCreate has run. A qualifying rightward fling goes through canGoBack and
 * goBack, which pops the fragment back stack instead of closing the page. onDestroy undoes the
 * registrations, and activity results go to one optional listener.
 */
package com.weibo.wemusic.ui.page;

import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.b.a.b_2;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.UriPlayHandler;
import com.weibo.wemusic.player.MediaButtonReceiver;
import com.weibo.wemusic.util.DisplayUtil;

/*
 * Fragment-Activity，实现PageNamed接口声明页面名称，集中处理Activity之间传递的消息
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements PageNamed {
	private ActivityResultListener resultListener;
	private GestureDetector gestureDetector;
	protected boolean swipeEnabled = true;
	protected FragmentManager fragmentManager;

	/**
	 * This is 98 dp in pixels, package-private. A fling must move right by more than this and
	 * drift vertically by less than it.
	 */
	float swipeThreshold = DisplayUtil.dpToPx(98);

	private final class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean handled = false;
			// Goes through canGoBack so subclasses can override it; a qualifying rightward
			// fling calls goBack, which here pops a fragment instead of closing the page.
			if (canGoBack() && e2.getX() - e1.getX() > swipeThreshold
					&& Math.abs(e2.getY() - e1.getY()) < swipeThreshold) {
				goBack();
				handled = true;
			}
			return handled;
		}
	}

	/**
	 * 提供结果监听
	 */
	public final void setActivityResultListener(ActivityResultListener listener) {
		// Null is ignored, so a listener once set can only be replaced, never cleared.
		if (listener != null) {
			resultListener = listener;
		}
	}

	/**
	 * 设置滑动返回是否可用
	 */
	public final void setSwipeEnabled(boolean enabled) {
		this.swipeEnabled = enabled;
	}

	/**
	 * 返回滑动返回可用标志
	 */
	public boolean canGoBack() {
		// By default this returns the swipeEnabled flag. The method is not final, so a subclass
		// can veto swipe-back based on its own state.
		return swipeEnabled;
	}

	/**
	 * 显示指定的Fragment
	 */
	public abstract void showFragment(Fragment fragment);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any exception during gesture detection or dispatch makes the event count as unhandled.
		boolean handled = false;
		try {
			if (gestureDetector.onTouchEvent(ev)) {
				return true;
			}
			handled = super.dispatchTouchEvent(ev);

		} catch (Exception e) {
			handled = false;
		}
		return handled;
	}

	public void goBack() {
		// With an empty back stack a swipe does nothing and the page stays open.
		// popBackStackImmediate pops synchronously, before the gesture returns.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStackImmediate();
		}
	}

	/**
	 * 在onCreate中调用，由子类完成Fragment的初始化
	 */
	protected abstract void initFragments();

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		if (resultListener != null) {
			resultListener.onActivityResult(reqCode, resCode, data);
		}
		super.onActivityResult(reqCode, resCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MusicApplication.addActivity(this);
		// This is assigned before initFragments and before any touch can reach goBack, and both of
		// those use it.
		fragmentManager = getSupportFragmentManager();
		gestureDetector = new GestureDetector(this, new SwipeBackListener());
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(),
				MediaButtonReceiver.class.getName()));

		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, so subclasses add their fragments to an activity that is
		// already created.
		initFragments();
		UriPlayHandler.getInstance().playPending(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem exitItem = menu.add(0, 1, 0, R.string.app_exit);
		exitItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	protected void onDestroy() {
		MusicApplication.removeActivity(this);
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(),
				MediaButtonReceiver.class.getName()));
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Item 1 is the exit entry: the page finishes first, then the whole application is asked
		// to exit. Any item is reported as handled.
		case 1:
			finish();
			MusicApplication.exitApp();
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		b_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.b(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		try {
			if (gestureDetector.onTouchEvent(event)) {
				return true;
			}
			handled = super.onTouchEvent(event);

		} catch (Exception e) {
			handled = false;
		}
		return handled;
	}

}
