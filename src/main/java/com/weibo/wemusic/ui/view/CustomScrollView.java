/*
 * ScrollView that forwards each onOverScrolled call to one registered listener, after the default
 * ScrollView handling has run.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 越界滚动时回调监听的scrollView
 * 
 */
public class CustomScrollView extends ScrollView {

    private OverScrollMarker overScrollMarker;
    private OnOverScrollListener overScrollListener;
    
	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomScrollView(Context context) {
		this(context, null);
	}
	
	public interface OverScrollMarker {
    }

    public interface OnOverScrollListener {
        void onOverScroll();
    }
    
    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public final void setOverScrollListener(OnOverScrollListener l) {
        overScrollListener = l;
    }
    
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
            boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollY != 0) {
            if (overScrollMarker != null) {
                OverScrollMarker marker = overScrollMarker;
            }
        }
        // The listener runs on every onOverScrolled call, whatever the values of scrollY or the
        // clamp flags, not only when an edge is passed.
        if (overScrollListener != null) {
            overScrollListener.onOverScroll();
        }
    }

}
