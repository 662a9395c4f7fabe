/*
 * A ScrollView that stretches a header image when the user drags down at the top and animates it
 * back on release. onFinishInflate finds the image with id pull_image inside the single child,
 * which onTouchEvent requires. onTouchEvent resizes the image's layout height by half of each
 * finger movement. On release it starts a Scroller that computeScroll applies frame by frame. The
 * first touch records the resting height, which bounds shrinking and is the animation's target.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.weibo.wemusic.R;

/**
 * 下拉时可拉伸顶部图片的 ScrollView
 */
public class PathEffectScrollView extends ScrollView {

	private Scroller scroller;

	/**
	 * Upper limit on the stretched height: two thirds of the screen, e.g. 1280 px on a 1920 px
	 * tall display.
	 */
	private final int maxPullHeight = (int)(getResources().getDisplayMetrics().heightPixels / 3d * 2);
	
	private View contentView;

	private float lastY;

	private ImageView pullImage;

	/**
	 * 1 while a downward pull is active, 2 when idle (set in the constructor and on release), 3
	 * once an upward drag has shrunk the image back to its resting height.
	 */
	private int touchState;

	private int currentHeight;

	private boolean pulled;

	private int pullStartHeight;

	public PathEffectScrollView(Context context) {
		this(context, null);
	}

	public PathEffectScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
	public PathEffectScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
		touchState = 2;
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			final int nowHeight = scroller.getCurrY();
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pullImage.getLayoutParams();
			layoutParams.height = nowHeight;
			pullImage.setLayoutParams(layoutParams);
			postInvalidate();
		}
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Returning 0 stops ScrollView from scrolling on its own to bring a focused child into
		// view.
		return 0;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() == 1) {
			contentView = getChildAt(0);
			if (contentView != null) {
				pullImage = (ImageView) contentView.findViewById(R.id.pull_image);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		final boolean intercept = super.onTouchEvent(event);

		currentHeight = pullImage.getMeasuredHeight();
		if (!pulled) {
			pulled = true;
			pullStartHeight = currentHeight;
		}
		
    	float y = event.getY();
		switch (event.getAction()) {
    	case MotionEvent.ACTION_DOWN:
    		if (!scroller.isFinished()) {
    			// The cut return resumes on release, as if this touch had pulled.
    			scroller.forceFinished(true);
    			touchState = 1;
    		}
    		lastY = y;
			break;
    	case MotionEvent.ACTION_UP:
    	case MotionEvent.ACTION_CANCEL:
    		// 松手后把拉伸的图片平滑恢复到原始高度
    		if (touchState == 1 && currentHeight > pullStartHeight) {
    			// A negative distance animates the image back down: at a current height of 500 and
    			// a rest height of 300, the Scroller runs from 500 by -200 over 250 ms.
    			final int distance = pullStartHeight - currentHeight;
    			final int duration = 250 ;
				scroller.startScroll(0, currentHeight, 0, distance, duration);
				invalidate();
			}
    		touchState = 2;
			break;
		case MotionEvent.ACTION_MOVE:
			final float dy = (y - lastY);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pullImage.getLayoutParams();
			if (dy > 0) {
				// The first downward step at resting height only enters state 1; later steps grow
				// the image, and only while the scroll position is at the top.
				if (currentHeight == pullStartHeight && touchState != 1) {
					touchState = 1;
				} else if (touchState == 1 && getScrollY() == 0) {
					float height = layoutParams.height + (dy / 2f);
					layoutParams.height = (int) height;
					if (layoutParams.height > maxPullHeight) {
						layoutParams.height = maxPullHeight;
					}
					pullImage.setLayoutParams(layoutParams);
				}
			} else if (dy < 0) {
				if (touchState != 3) {
					// Shrinks by half the upward movement, clamped to the resting height; state 3
					// then blocks further shrinking until release.
					layoutParams.height = (int) (dy / 2f + layoutParams.height);
					if (layoutParams.height < pullStartHeight) {
						layoutParams.height = pullStartHeight;
						pullImage.setLayoutParams(layoutParams);
						touchState = 3;
					}
					pullImage.setLayoutParams(layoutParams);
				}
			}
			
			lastY = y;
			break;
		default:
			break;
		}
		return intercept;
	}
}
