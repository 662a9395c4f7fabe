/*
 * GridView whose measurement ignores the parent's height limit, and whose setPressed calls are
 * dropped, so the grid itself never takes the pressed state.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限，完整展开所有子项
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// An AT_MOST spec of Integer.MAX_VALUE >> 2 makes the grid lay out every row and report
		// its full content height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public void setPressed(boolean pressed) {
	}
}
