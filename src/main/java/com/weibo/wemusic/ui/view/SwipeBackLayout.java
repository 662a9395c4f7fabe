/*
 * Lets the user drag an activity's whole content to the right to close it. attachToActivity must
 * run first: it moves the decor's first child into this layout, and the other methods use that
 * child as contentView. A DragHelper drives the drag, and its callback records the left offset,
 * which onLayout reapplies, and the fraction swiped. A release either settles the content back at
 * 0 or past the right edge, and reaching a full swipe finishes the activity.
 */
package com.weibo.wemusic.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private float swipeThreshold = .5f;  // fraction of the width past which a release finishes the activity
    /**
     * Fraction of the content width dragged so far, from 0 up to at least 1 once the content is
     * fully off-screen.
     */
    private float swipeProgress;
    
    private DragHelper dragHelper;
    
    private View contentView;
	private boolean layingOut;
	private int contentLeft;
	private Activity activity;
	
	public SwipeBackLayout(Context context) {
		this(context, null);
	}
	
    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Both DragHelper values scale with screen density: 400 × density and twice that; on a
        // density-3 screen, 1200 and 2400.
        dragHelper = DragHelper.a(this, new DragHelperCallback());
        float density = getResources().getDisplayMetrics().density;
        float minDuration = 400 * density;
        dragHelper.a(minDuration);
        dragHelper.b(minDuration * 2);
    }
    
    public final void slideOut() {
    	// Targets 10px past the content width, so with a width of 1080 the content heads to 1090.
    	int destX = contentView.getWidth() + 10;
        dragHelper.a(contentView, destX);
        invalidate();
    }
    
    public final void attachToActivity(Activity a) {
    	activity = a;
    	// Reparents the window content: the decor's first child is removed, added under this
    	// layout, then this layout is added to the decor. It assumes that child is a ViewGroup and
    	// should run once per activity.
    	final ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }
    
    @Override
    public void computeScroll() {
        // Requests another animation frame for as long as dragHelper.a() returns true.
        if (dragHelper.a()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	try {
    		// An ArrayIndexOutOfBoundsException from the helper is treated as "do not intercept".
    		return dragHelper.a(event);
    	} catch (ArrayIndexOutOfBoundsException e) {
    		return false;
    	}
    }
    
    @Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
    	// layingOut blocks requestLayout while the child is positioned, and contentLeft keeps the
    	// dragged offset across layout passes. Only contentView is laid out here; any other child
    	// is not positioned.
    	layingOut = true;
    	if (contentView != null) {
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        }
    	layingOut = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        dragHelper.b(event);
        // Always returns true so this view keeps receiving the rest of the gesture.
        return true;
    }
	
	@Override
	public void requestLayout() {
		// if we are already in a layout, don't request another one.
		if (!layingOut) {
			super.requestLayout();
		}
	}
	
    private final class DragHelperCallback extends DragHelper.DragHelperCallback {
    	private boolean dragged;
    	
        @Override
        public final int a(View child, int left) {
            // Keeps a drag within 0 and the child width: -50 becomes 0, and 2000 on a 1080-wide
            // child becomes 1080.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public final void a(View releasedChild, float xvel) {
            int cachedWidth = releasedChild.getWidth();
            // Any rightward velocity, or a progress past the threshold, settles at width + 10;
            // otherwise the content returns to 0. Example: width 1080, released at left 600 with
            // no velocity gives 0.556 > 0.5, so it settles at 1090.
            int top = (xvel > 0 || swipeProgress > swipeThreshold) ? cachedWidth + 10 : 0;
            dragHelper.a(top);
            invalidate();
        }

        @Override
        public final void a(View changedView, int left, int top) {
            super.a(changedView, left, top);
            // Progress is left over contentView's width, so contentView must already be laid out
            // with a non-zero width.
            swipeProgress = Math.abs((float) left / contentView.getWidth());
            contentLeft = left;
            invalidate();

            if (swipeProgress < swipeThreshold && !dragged) {
            	dragged = true;
            }
            // The isFinishing check stops finish() from being called again as further position
            // updates arrive past 1.
            if (swipeProgress >= 1f) {
            	if (!activity.isFinishing())
            		activity.finish();
            }
        }
        
        @Override
		public final boolean a(int pointerId) {
            boolean result = dragHelper.b(pointerId);
            if (result) {
                dragged = true;
            }
            return result;
        }
    }
}
