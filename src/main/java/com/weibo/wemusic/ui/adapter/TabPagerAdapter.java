/*
 * Serves a fixed list of fragments and matching page titles to a ViewPager through
 * FragmentPagerAdapter. The page count comes from the fragments list alone, and a null list gives
 * zero pages. Out-of-range positions give a null fragment or an empty title, so the titles list
 * may be shorter than the fragments list without throwing.
 */
package com.weibo.wemusic.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> fragments;

    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, 
    		List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public final int getCount() {
    	return fragments == null ? 0 : fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return (fragments != null && position >= 0 && position < fragments.size()) 
        ? fragments.get(position) : null;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return (titles != null && position >= 0 && position < titles.size()) 
        ? titles.get(position) : "";
    }
}
