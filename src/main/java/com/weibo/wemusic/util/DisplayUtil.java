/*
 * Converts dp to pixels using the screen density of the application context, which is read once
 * when the class loads.
 */
package com.weibo.wemusic.util;

import android.content.Context;

import com.weibo.wemusic.MusicApplication;

/**
 * 获取屏幕相关的信息
 */
public final class DisplayUtil {
	private static Context appContext;
	static {
		appContext = MusicApplication.getInstance();
	}

	/**
	 * DP到PX的转化
	 */
	public static float dpToPx(float dpi) {
		int density = appContext.getResources().getDisplayMetrics().densityDpi;
		// The 0.5 is added but never truncated: 80 dp at 320 dpi gives 160.5.
		return (0.5f + (dpi * (float) density / 160f));
	}
}
