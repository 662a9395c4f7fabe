/*
 * Forwards every adapter call to the wrapped BaseExpandableListAdapter and adds a one-time
 * slide-in to group and child rows. getGroupView and getChildView take the row view from the
 * wrapped adapter and pass it to animateOnce with the row's packed position. animateOnce starts
 * BaseAdapterWrapper.animateIn only when setListView has supplied a list and that position is not
 * yet in animatedPositions. init empties the set, so rows animate again.
 */
package com.weibo.wemusic.ui.adapter.wrapper;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;

/**
 * Wraps an expandable list adapter so that each group and child row slides in the first time it
 * is shown. Every other call, observers included, goes to the wrapped adapter.
 */
public final class ExpandableAdapterWrapper extends BaseExpandableListAdapter {

	/**
	 * Milliseconds given to animateIn for every row. Rows get no start delay, since animateOnce
	 * passes 0.
	 */
	private static final long ANIMATION_DURATION = 300L;

	private final BaseExpandableListAdapter adapter;

	private ExpandableListView listView;

	/**
	 * Packed positions (ExpandableListView.getPackedPositionForGroup/ForChild) of the rows that
	 * have slid in already.
	 */
	private final HashSet<Long> animatedPositions = new HashSet<Long>();

	public ExpandableAdapterWrapper(BaseExpandableListAdapter adapter) {
		// Every method dereferences adapter, so a null adapter fails on the first call.
		this.adapter = adapter;
	}

	/**
	 * The list this wrapper is shown in. Nothing animates until it is set.
	 */
	public void setListView(ExpandableListView listView) {
		this.listView = listView;
	}

	/**
	 * Forgets which rows have slid in, so every row animates again the next time it is drawn.
	 */
	public void init() {
		animatedPositions.clear();
	}

	private void animateOnce(View view, ViewGroup parent, long packedPosition) {
		// HashSet.add returns false for a key already present, so it both checks and records the
		// row in one step. It is tested last, so a row drawn while listView or view is null is not
		// recorded and can still animate when drawn again.
		if (listView != null && view != null && animatedPositions.add(packedPosition)) {
			BaseAdapterWrapper.animateIn(view, parent, ANIMATION_DURATION, 0L);
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
		// Group and child rows get different packed positions, so group 0 and child (0, 0) are
		// separate keys. Keys are positions, not ids: after the data changes, an item that lands
		// on an already animated position appears without sliding in unless init runs.
		animateOnce(view, parent, ExpandableListView.getPackedPositionForGroup(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = adapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		animateOnce(view, parent, ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
		return view;
	}

	@Override
	public int getGroupCount() {
		return adapter.getGroupCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return adapter.getChildrenCount(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return adapter.getGroup(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return adapter.getChild(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return adapter.getGroupId(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return adapter.getChildId(groupPosition, childPosition);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return adapter.isChildSelectable(groupPosition, childPosition);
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
	public void onGroupExpanded(int groupPosition) {
		adapter.onGroupExpanded(groupPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		adapter.onGroupCollapsed(groupPosition);
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return adapter.getCombinedGroupId(groupId);
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return adapter.getCombinedChildId(groupId, childId);
	}

	@Override
	public int getGroupTypeCount() {
		return adapter.getGroupTypeCount();
	}

	@Override
	public int getGroupType(int groupPosition) {
		return adapter.getGroupType(groupPosition);
	}

	@Override
	public int getChildTypeCount() {
		return adapter.getChildTypeCount();
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return adapter.getChildType(groupPosition, childPosition);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers go straight to the wrapped adapter, so the wrapped adapter's own
		// notifyDataSetChanged reaches the list without passing through this wrapper.
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		// animatedPositions is kept across data changes; only init clears it.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		adapter.notifyDataSetInvalidated();
	}
}
