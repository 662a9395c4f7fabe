/*
 * Pager adapter over a list of views. instantiateItem attaches the view at the index and returns
 * that view as the page key, which is why isViewFromObject compares by identity.
 */
package com.weibo.wemusic.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class ViewListPagerAdapter extends PagerAdapter {
	/**
	 * While a pager is attached, it must be told of the new count through notifyDataSetChanged
	 * after adding.
	 */
	public final void addView(View view) {
		views.add(view);
	}

	public final void destroyItem(ViewGroup viewgroup, int index, Object obj) {
		viewgroup.removeView((View) views.get(index));
	}

	public final int getCount() {
		return views.size();
	}

	public final Object instantiateItem(ViewGroup viewgroup, int index) {
		View view = (View) views.get(index);
		viewgroup.addView(view);
		return view;
	}

	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	private ArrayList<View> views = new ArrayList<View>();
}
