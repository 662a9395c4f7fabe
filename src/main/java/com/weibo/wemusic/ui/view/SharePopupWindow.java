/*
 * Full-screen share chooser: a tappable background plus a menu of share targets, with the two
 * weixin entries hidden for non-music resources. show places the window and starts the background
 * and menu entry animations, whose listeners make the two views visible. close either dismisses at
 * once, or runs the exit animations, whose listeners hide the views, and posts a delayed close
 * task. onClick passes taps on the menu items to the ShareChoiceListener and then closes.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.weibo.wemusic.R;
import com.weibo.wemusic.util.WeakHandler;

public final class SharePopupWindow extends PopupWindow implements
		View.OnClickListener {
	private LinearLayout weixinButton;
	private LinearLayout circleButton;
	private Context context;
	View bgView;
	View menuView;
	private ShareChoiceListener listener;
	/**
	 * Bound to the main looper, so the delayed close task runs on the UI thread.
	 */
	private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

	public SharePopupWindow(Context context,
			ShareChoiceListener shareChoiceListener, boolean isMusicResource) {
		View contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popup_share_choice, null);
		bgView = contentView.findViewById(R.id.bg_img);
		menuView = contentView.findViewById(R.id.ll_menu);
		this.context = context;
		listener = shareChoiceListener;
		weixinButton = ((LinearLayout) menuView.findViewById(R.id.ll_weixin));
		circleButton = ((LinearLayout) menuView.findViewById(R.id.ll_circle));
		menuView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		menuView.findViewById(R.id.iv_share_weibo).setOnClickListener(this);
		menuView.findViewById(R.id.iv_share_weixin).setOnClickListener(this);
		menuView.findViewById(R.id.iv_share_circle).setOnClickListener(this);
		menuView.findViewById(R.id.iv_share_qzone).setOnClickListener(this);

		// 8 is View.GONE, which removes both weixin rows from the menu layout.
		if (!isMusicResource) {
			weixinButton.setVisibility(8);
			circleButton.setVisibility(8);
		}

		setContentView(contentView);
		// -1 is MATCH_PARENT for both width and height, so the background covers the screen behind
		// the menu.
		setWidth(-1);
		setHeight(-1);
		setOutsideTouchable(true);
		setFocusable(false);
		update();
		// Background taps close with animation, the same as the cancel item.
		bgView.setOnClickListener(new SharePopupCancelListener(this));
	}

	public final void show(View parent) {
		// Both views start animating right after the window is placed; their listeners set each
		// view visible as its animation starts.
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		Animation bgAnim = AnimationUtils.loadAnimation(context, R.anim.anim_popupwindow_bg_alpha_in);
		bgAnim.setAnimationListener(new SharePopupBgShowListener(this));
		this.bgView.startAnimation(bgAnim);
		Animation menuAnim = AnimationUtils.loadAnimation(context, R.anim.anim_popupwindow_in);
		menuAnim.setAnimationListener(new SharePopupMenuShowListener(this));
		this.menuView.startAnimation(menuAnim);
	}

	public final void close(boolean animation) {
		if (animation) {
			Animation bgAnim = AnimationUtils.loadAnimation(context, R.anim.anim_popupwindow_bg_alpha_out);
			bgAnim.setAnimationListener(new SharePopupBgHideListener(this));
			bgView.startAnimation(bgAnim);
			Animation menuAnim = AnimationUtils.loadAnimation(context, R.anim.anim_popupwindow_out);
			menuAnim.setAnimationListener(new SharePopupMenuHideListener(this));
			menuView.startAnimation(menuAnim);
			// The close task is posted 300 ms later, so the exit animations play before it runs.
			handler.postDelayed(new SharePopupCloseTask(this), 300L);
		} else {
			dismiss();
		}
	}

	@Override
	public final void onClick(View view) {
		// With a null listener, taps do nothing, not even close the window.
		if ((view != null) && (listener != null)) {
			boolean shouldClose = false;
			switch (view.getId()) {
			// Only cancel sets shouldClose, so cancel closes with animation while each share
			// choice closes at once through dismiss().
			case R.id.tv_cancel:
				shouldClose = true;
				break;
			case R.id.iv_share_weibo:
				listener.onWeiboShare();
				break;
			case R.id.iv_share_weixin:
				listener.onWeixinShare();
				break;
			case R.id.iv_share_circle:
				listener.onCircleShare();
				break;
			case R.id.iv_share_qzone:
				// There is no break here, but the default case only breaks, so nothing else runs.
				listener.onQzoneShare();
			default:
				break;
			}
			close(shouldClose);
		}
	}

	public static abstract interface ShareChoiceListener {
		public abstract void onWeiboShare();

		public abstract void onWeixinShare();

		public abstract void onCircleShare();

		public abstract void onQzoneShare();
	}
}
