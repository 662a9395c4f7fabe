/*
 * A ScrollView that, in onOverScrolled, checks for a vertical overscroll clamped at a positive
 * offset with a listener present; OnOverScrollListener declares no methods.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TopicScrollView extends ScrollView {

	private OnOverScrollListener overScrollListener;

	public TopicScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopicScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnOverScrollListener {
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		// Returns early at the top edge (scrollY of 0 or less), when the vertical offset was not
		// clamped, or when no listener is held.
		if (scrollY <= 0 || !clampedY || overScrollListener == null) {
            return;
        }

		// OnOverScrollListener declares no callbacks, so nothing is notified here.
	}
}
