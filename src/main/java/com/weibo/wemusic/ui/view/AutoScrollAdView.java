/*
 * Hosts a looping, auto-scrolling ad pager with a row of dot indicators. setAdList rebuilds the
 * dots and wires the pager to adapter and listener classes bound to this view and the ad list,
 * then starts scrolling every 5000 ms. selectIndicator is the hook those listeners use to
 * highlight a dot. startAutoScroll and stopAutoScroll only forward to the pager.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.model.card.CardAdList;

public class AutoScrollAdView extends RelativeLayout{
	private AutoScrollViewPager viewPager;
	LinearLayout indicatorGroup;
	CardAdList adList = null;
	Context context;
	private AdListener listener;
	public AutoScrollAdView(Context context){
		super(context);
		this.context = context;
		initView();
	}
	
	public AutoScrollAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	/**
	 * 选中对应位置的指示器
	 */
	static void selectIndicator(AutoScrollAdView view, int position) {
		for (int i = 0; i < view.indicatorGroup.getChildCount(); i++) {
			view.indicatorGroup.getChildAt(i).setSelected(i == position);
		}
	}
	
	private void initView(){
		View root = LayoutInflater.from(context).inflate(R.layout.vw_scroll_ad_pager, this);
		viewPager = (AutoScrollViewPager)root.findViewById(R.id.scroll_pager);
		indicatorGroup = (LinearLayout)root.findViewById(R.id.indicatorGroup);
	}
	
	public final void stopAutoScroll(){
		if (viewPager != null) {
			viewPager.stopAutoScroll();
		}
	}
	
	public final void setAdList(CardAdList cardAdList){
		// Null or empty input returns early and leaves the previous pages and dots in place.
		if (cardAdList == null || cardAdList.getAdList() == null || cardAdList.getAdNum() == 0 ) {
			if (listener!=null) {
				AdListener current = listener;
			}
			return;
		}
		viewPager.removeAllViews();
		final int count = cardAdList.getAdNum();
		indicatorGroup.removeAllViews();
		// One ad gets no dots; any other count gets one dot per ad, each with a 10 px left margin.
		if (count != 1) {
			//广告数不为一才显示指示器
			for(int i = 0 ; i < count ; i ++){
				ImageView image = new ImageView(getContext());
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 0, 0);
				image.setLayoutParams(params);
				image.setBackgroundResource(R.drawable.selector_scroll_ad_indicator);
				indicatorGroup.addView(image);
			}
		}
		// The adapter has to be set before startAutoScroll, because the pager only scrolls when
		// the page count recorded in its setAdapter is above one.
		viewPager.setAdapter(new AdPagerAdapter(AutoScrollAdView.this, cardAdList));
		viewPager.setPageSelectedListener(new AdPageSelectedListener(AutoScrollAdView.this));
		viewPager.setItemClickListener(new AdPageChangeListener(AutoScrollAdView.this, cardAdList));
		viewPager.initScroller();
		// Keeps as many pages on each side of the current one as there are ads.
		viewPager.setOffscreenPageLimit(cardAdList.getAdNum());
		viewPager.startAutoScroll(5000);
		if (listener!=null) {
			AdListener current = listener;
		}
	}
	public final void startAutoScroll(){
		if (viewPager != null) {
			viewPager.startAutoScroll(5000);
		}
	}
	
	public interface AdListener{
	}
}
