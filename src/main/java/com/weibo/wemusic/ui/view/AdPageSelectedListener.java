/*
 * Forwards each page selection from the auto-scrolling pager to AutoScrollAdView.selectIndicator,
 * with the ad view and the selected position.
 */
package com.weibo.wemusic.ui.view;

final class AdPageSelectedListener implements AutoScrollViewPager.PageSelectedListener {
	final AutoScrollAdView adView;

	AdPageSelectedListener(AutoScrollAdView adView) {
		this.adView = adView;
	}

	@Override
	public final void onItemSelected(int position) {
		AutoScrollAdView.selectIndicator(this.adView, position);
	}
}
