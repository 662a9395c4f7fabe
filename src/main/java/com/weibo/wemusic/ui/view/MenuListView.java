/*
 * ListView that changes its row selector on each touch-down, based on which row was hit, before
 * normal interception runs.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.weibo.wemusic.R;

public class MenuListView extends ListView {

	public MenuListView(Context context) {
		super(context);
	}

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int downPos = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Only the last row, including the lone row of a one-item list, gets the corner
			// selector; every other row gets the plain item background. It is set before super so
			// the pressed state uses it.
			if (downPos != INVALID_POSITION) {
				if (downPos == 0) {
					if (downPos == getAdapter().getCount() - 1) {
						this.setSelector(R.drawable.selector_dialog_btn_color_with_corner);
					} else {
						this.setSelector(R.drawable.selector_dialog_item_background);
					}
				} else if (downPos == getAdapter().getCount() - 1) {
					this.setSelector(R.drawable.selector_dialog_btn_color_with_corner);
				} else {
					this.setSelector(R.drawable.selector_dialog_item_background);
				}
			}
			break;
		}
		// Exceptions from the superclass are printed and the event is reported as not intercepted.
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
