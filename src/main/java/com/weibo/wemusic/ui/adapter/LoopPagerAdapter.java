package com.weibo.wemusic.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

// Wraps an adapter with an extra page at each end so that paging can loop around.
public final class LoopPagerAdapter extends PagerAdapter {
	public LoopPagerAdapter(PagerAdapter adapter) {
		pagerAdapter = adapter;
	}

	public final void destroyItem(ViewGroup viewgroup, int index, Object obj) {
		pagerAdapter.destroyItem(viewgroup, index, obj);
	}

	/**
	 * With more than one page, a wrap page is added at each end: 3 pages give 5 positions (2, 0,
	 * 1, 2, 0). With zero or one page, no wrap pages are added.
	 */
	public final int getCount() {
		if (pagerAdapter == null)
			return 0;
		if (pagerAdapter.getCount() > 1) {
			return pagerAdapter.getCount() + 2;
		} else {
			return pagerAdapter.getCount();
		}
	}

	public final CharSequence getPageTitle(int i) {
		return super.getPageTitle(i);
	}

	/**
	 * With a single page, index 0 maps to getCount() - 1 = 0, so no wrap occurs.
	 */
	public final Object instantiateItem(ViewGroup viewgroup, int index) {
		// The first page shows the last item, the page after the last shows the first.
		if (index == 0) {
			return pagerAdapter.instantiateItem(viewgroup,
					pagerAdapter.getCount() - 1);
		}
		if (index == pagerAdapter.getCount() + 1) {
			return pagerAdapter.instantiateItem(viewgroup, 0);
		} else {
			return pagerAdapter.instantiateItem(viewgroup, index - 1);
		}
	}

	public final boolean isViewFromObject(View view, Object obj) {
		return pagerAdapter.isViewFromObject(view, obj);
	}

	private PagerAdapter pagerAdapter;
}
