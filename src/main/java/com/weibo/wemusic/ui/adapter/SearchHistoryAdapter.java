package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weibo.wemusic.R;

import java.util.List;

/**
 * Keyword rows of the search pages. setData shows the search history, followed by one more row
 * that clears it; setWords shows the hot words with no such row. The list is kept, not copied,
 * so changes the page makes to it show after notifyDataSetChanged.
 */
public final class SearchHistoryAdapter extends BaseAdapter {

	private final Context context;

	private List<String> words;

	private boolean history;

	public SearchHistoryAdapter(Context context) {
		this.context = context;
	}

	public final void setData(List<String> history) {
		this.words = history;
		this.history = true;
		notifyDataSetChanged();
	}

	public final void setWords(List<String> words) {
		this.words = words;
		this.history = false;
		notifyDataSetChanged();
	}

	public final String getKeyword(int position) {
		return (String) getItem(position);
	}

	private int getWordCount() {
		return words == null ? 0 : words.size();
	}

	/**
	 * With a history of n keywords this is n + 1, the last row being the clear row; an empty
	 * history gives 0.
	 */
	@Override
	public final int getCount() {
		int count = getWordCount();
		return history && count > 0 ? count + 1 : count;
	}

	/**
	 * The clear row has no keyword and returns null.
	 */
	@Override
	public final Object getItem(int position) {
		return position >= 0 && position < getWordCount() ? words.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			// Same text indent as the header the search pages put above the rows.
			view = new TextView(context);
			view.setTextSize(15f);
			view.setSingleLine(true);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.to_menu_item_height));
			view.setPadding(context.getResources().getDimensionPixelSize(R.dimen.search_margin_left), 0, 0, 0);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (position < getWordCount()) {
			view.setText(words.get(position));
			view.setTextColor(0xFF333333);
		} else {
			view.setText(R.string.clear_search_history);
			view.setTextColor(context.getResources().getColor(R.color.highlight_search));
		}
		return view;
	}
}
