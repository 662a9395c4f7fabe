/*
 * Base for the app's title-bar pages. onCreate registers the page with MusicApplication, installs
 * a swipe-back gesture detector, binds the layout's title bar to this activity and registers the
 * media-button receiver, and onDestroy undoes the registrations. Subclasses must call
 * setContentView, with a layout holding R.id.title_bar, before super.onCreate, because the lookup
 * here runs on that layout. Every touch passes through the gesture detector first. Activity
 * results go to one optional listener.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.b.a.b_2;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.UriPlayHandler;
import com.weibo.wemusic.player.MediaButtonReceiver;
import com.weibo.wemusic.ui.view.TitleBar;
import com.weibo.wemusic.util.DisplayUtil;

/*
 * 所有Activity的基类，实现PageNamed接口声明页面名称，集中处理Activity之间传递的消息
 */
public abstract class BaseActivity extends Activity implements PageNamed, TitleBar.OnTitleBarListener {
	private ActivityResultListener resultListener;
	private GestureDetector gestureDetector;
	protected boolean swipeEnabled = true;
	/**
	 * This is 98 dp in pixels. A swipe-back fling must move right by more than this and drift
	 * vertically by less than it.
	 */
	protected float swipeThreshold = DisplayUtil.dpToPx(98);
	protected TitleBar titleBar;

	private final class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean handled = false;
			// Example with a 196 px threshold: a fling from x=50 to x=300 with 40 px of vertical
			// drift closes the page, while one ending at x=200, or drifting 250 px, does not.
			if (swipeEnabled && e2.getX() - e1.getX() > swipeThreshold
					&& Math.abs(e2.getY() - e1.getY()) < swipeThreshold) {
				closeActivity();
				handled = true;
			}
			return handled;
		}
	}

	/**
	 * Null is ignored, so a listener once set can only be replaced, never cleared.
	 */
	public final void setActivityResultListener(ActivityResultListener listener) {
		if (listener != null) {
			resultListener = listener;
		}
	}
	
	public final void closeActivity() {
		finish();
	}
	
	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		// to be overriden
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		// A fling that closed the page consumes the whole event, so the views underneath never see
		// it.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		
		boolean handled = true;
		try {
			handled = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			// 忽略分发异常，视为已处理
		}
		return handled;
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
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
		gestureDetector = new GestureDetector(this, new SwipeBackListener());
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setListener(this);
		// This receiver is matched by the same ComponentName in onDestroy.
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(),
				MediaButtonReceiver.class.getName()));

		super.onCreate(savedInstanceState);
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
		// Item 1 is the exit entry from onCreateOptionsMenu; it finishes this page and then asks
		// the application to exit. Every item, matched or not, is reported as handled.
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

		// 统计：当前页面退出
		b_2.b(getPageName());
		b_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 统计：当前页面开始
		b_2.a(getPageName());
		b_2.b(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

}
