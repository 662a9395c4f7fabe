package com.weibo.wemusic.ui.adapter.wrapper;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Base of the list adapter wrappers. Every adapter call goes to the wrapped adapter, observers
 * included, so the wrapped adapter's notifyDataSetChanged still reaches the list. Subclasses add
 * the row animations, which need the list set through setListView.
 */
public abstract class BaseAdapterWrapper extends BaseAdapter {

	protected final BaseAdapter adapter;

	protected AbsListView listView;

	public BaseAdapterWrapper(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The list this wrapper is shown in. Call it before setAdapter.
	 */
	public void setListView(AbsListView listView) {
		this.listView = listView;
	}

	public abstract void setAnimationDuration(long duration);

	public abstract void setInitialDelayMillis(long delay);

	public abstract void setOnDismissCallback(OnDismissCallback callback);

	/**
	 * index is a child index of the list, that is a position among the visible rows, headers
	 * included.
	 */
	public abstract void animateDismiss(int index);

	/**
	 * Slides the row up from half the list's height while it fades in.
	 */
	static void animateIn(View view, ViewGroup parent, long duration, long delay) {
		view.animate().cancel();
		view.setAlpha(0f);
		view.setTranslationY(parent == null ? 0f : parent.getHeight() / 2f);
		view.animate().alpha(1f).translationY(0f).setInterpolator(new DecelerateInterpolator())
				.setDuration(duration).setStartDelay(delay).start();
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		adapter.notifyDataSetInvalidated();
	}
}
