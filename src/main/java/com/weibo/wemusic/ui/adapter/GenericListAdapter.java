/*
 * Base adapter for a paged list that shows the items of a PagedListCache and, while the cache
 * reports more pages, one footer row after them. getCount adds that row. getView gives that row
 * the footer view made in the constructor and refreshes it through updateFooter. Every other
 * position goes to the subclass's getItemView.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.PagedListCache;

/**
 * @param <T>
 *         the data type
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {

	protected Context context;

	protected PagedListCache<T> dataSource;

	private TextView footerText;

	private View footerView;

	private View progressView;

	/**
	 * @param context
	 *         the Context
	 * @param listCache
	 *         the data
	 */
	public GenericListAdapter(Context context, PagedListCache<T> listCache) {
		this.context = context;
		this.dataSource = listCache;

		// The footer is inflated once, and the same view is returned for every footer row.
		footerView = LayoutInflater.from(context).inflate(R.layout.vw_generic_listview_footer, null);
		progressView = footerView.findViewById(R.id.footer_progress);
		footerText = (TextView) footerView.findViewById(R.id.footer_txt);
	}

	protected abstract View getItemView(int position, View convertView);

	/**
	 * 更新footer信息
	 */
	public final void updateFooter() {
		// The progress view shows, with the loading text, only while the cache reports that it is
		// loading more.
		if (dataSource.isLoadingMore()) {
			progressView.setVisibility(View.VISIBLE);
			footerText.setText(R.string.list_more_loading);
		} else {
			progressView.setVisibility(View.GONE);
			footerText.setText(R.string.list_load_more);
		}
	}

	@Override
	public int getCount() {
		final int size = dataSource.size2();
		// With 20 items and more to load the count is 21, and position 20 is the footer.
		return dataSource.hasMore() ? size + 1 : size;
	}

	@Override
	public T getItem(int position) {
		// Positions at or past the item count, such as the footer, give null.
		return position < dataSource.size2() ? dataSource.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == dataSource.size2()) {
			updateFooter();
			convertView = footerView;
		} else {
			convertView = getItemView(position, convertView);
		}
		return convertView;
	}
}
