package com.weibo.wemusic.ui.view;

final class AdPageChangeListener2 implements AutoScrollViewPager.PageSelectedListener {
	final AutoScrollAdView adView;

	AdPageChangeListener2(AutoScrollAdView adView) {
		this.adView = adView;
	}

	@Override
	public final void onItemSelected(int position) {
		AutoScrollAdView.selectIndicator(this.adView, position);
	}
}
