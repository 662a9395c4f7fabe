package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Lays the items of another adapter out in rows of a fixed number of columns, so a ListView shows
 * them as a grid. Each row is a horizontal LinearLayout whose cells share the width equally, with
 * spacing pixels left below it. The cells are the wrapped adapter's own views, so their click
 * listeners keep working. For example 7 items in 3 columns give 3 rows, the last with one item
 * and two empty cells.
 */
public final class CardGridRowAdapter extends BaseAdapter {

	private final Context context;

	private final BaseAdapter adapter;

	private final int columnCount;

	private final int spacing;

	public CardGridRowAdapter(Context context, BaseAdapter adapter, int columnCount, int spacing) {
		this.context = context;
		this.adapter = adapter;
		this.columnCount = columnCount;
		this.spacing = spacing;
		// The rows change whenever the items do.
		adapter.registerDataSetObserver(new ItemObserver());
	}

	@Override
	public int getCount() {
		return (adapter.getCount() + columnCount - 1) / columnCount;
	}

	/**
	 * The first item of the row.
	 */
	@Override
	public Object getItem(int position) {
		return adapter.getItem(position * columnCount);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		if (convertView instanceof LinearLayout && convertView.getTag() == this) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(0, 0, 0, spacing);
			row.setTag(this);
		}
		int itemCount = adapter.getCount();
		for (int i = 0; i < columnCount; i++) {
			int index = position * columnCount + i;
			View oldCell = i < row.getChildCount() ? row.getChildAt(i) : null;
			View cell = null;
			if (index < itemCount) {
				cell = adapter.getView(index, oldCell, row);
			}
			// Cells past the last item, or items the wrapped adapter draws no view for, keep their
			// width as an invisible cell.
			if (cell == null) {
				cell = oldCell != null ? oldCell : new View(context);
				cell.setVisibility(View.INVISIBLE);
			} else {
				cell.setVisibility(View.VISIBLE);
			}
			if (cell != oldCell) {
				if (oldCell != null) {
					row.removeViewAt(i);
				}
				row.addView(cell, i, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
		}
		return row;
	}

	private final class ItemObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	}
}
