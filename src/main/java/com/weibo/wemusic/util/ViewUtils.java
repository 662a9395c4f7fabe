package com.weibo.wemusic.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a list or grid that sits inside a scrolling page to the full height of its rows, so it
 * shows every row without scrolling itself. Call it after the adapter's data has changed.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Sets the list's height to the sum of its rows, dividers and padding. Without an adapter
	 * nothing changes.
	 */
	public static void fitListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			height += measureItemHeight(adapter.getView(i, null, listView));
		}
		if (count > 1) {
			height += listView.getDividerHeight() * (count - 1);
		}
		setHeight(listView, height + listView.getPaddingTop() + listView.getPaddingBottom());
	}

	/**
	 * Sets the grid's height for its rows of columns items: each row is as high as its highest
	 * item, plus the vertical spacing between rows and the padding. For example 5 items in 2
	 * columns make 3 rows.
	 */
	public static void fitGridViewHeight(GridView gridView, int columns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || columns <= 0) {
			return;
		}
		final int count = adapter.getCount();
		final int rows = (count + columns - 1) / columns;
		int height = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * columns; i < Math.min(count, (row + 1) * columns); i++) {
				rowHeight = Math.max(rowHeight, measureItemHeight(adapter.getView(i, null, gridView)));
			}
			height += rowHeight;
		}
		if (rows > 1) {
			height += gridView.getVerticalSpacing() * (rows - 1);
		}
		setHeight(gridView, height + gridView.getPaddingTop() + gridView.getPaddingBottom());
	}

	private static int measureItemHeight(View item) {
		if (item == null) {
			return 0;
		}
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		view.setLayoutParams(params);
	}
}
