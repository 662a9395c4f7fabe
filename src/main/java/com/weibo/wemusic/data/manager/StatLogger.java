/*
 * Static logging entry points, one per app screen or control. Each calls b_2.a with the
 * application instance, a fixed event key starting with SM3In, and the caller's value. Nothing is
 * stored or checked here, so a null value is passed straight on.
 */
package com.weibo.wemusic.data.manager;

import com.b.a.b_2;
import com.weibo.wemusic.MusicApplication;

/**
 * Holds no state; the methods differ only in their key string, and no two methods share a key.
 */
public final class StatLogger {

	/**
	 * 发现tab
	 */
	public static void logDiscoverTab(String value) {
		// Keys are literals, not shared constants, so renaming one means editing only the method
		// that owns it.
		b_2.a(MusicApplication.getInstance(), "SM3InDiscoverTab",
				value);
	}

	/**
	 * 新歌速递TAB
	 */
	public static void logNewSong(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InNewSong", value);
	}

	/**
	 * 新歌详情
	 */
	public static void logNewSongDetail(String value) {
		b_2
				.a(MusicApplication.getInstance(), "SM3InNewSongDetail", value);
	}

	/**
	 * 为你推荐
	 */
	public static void logRecommend(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InRecommend", value);
	}

	/**
	 * 排行榜
	 */
	public static void logRankingList(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InRankingList",
				value);
	}

	/**
	 * 电台
	 */
	public static void logPodcast(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InPodcast", value);
	}

	/**
	 * 发现主页
	 */
	public static void logDiscover(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InDiscover", value);
	}

	/**
	 * 主页
	 */
	public static void logMain(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InMain", value);
	}

	/**
	 * 歌手详情
	 */
	public static void logSinger(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InSinger", value);
	}

	/**
	 * 搜索
	 */
	public static void logSearch(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InSearch", value);
	}

	/**
	 * 锁屏页
	 */
	public static void logLock(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InLock", value);
	}

	/**
	 * 正在播放页
	 */
	public static void logPlayCenter(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InPlayCenter",
				value);
	}

	/**
	 * 迷你播放器
	 */
	public static void logMiniPlayer(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InMiniPlayer",
				value);
	}

	/**
	 * 我的音乐
	 */
	public static void logMyMusic(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InMyMusic", value);
	}

	/**
	 * 耳机
	 */
	public static void logHeadphone(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InHeadphone", value);
	}

	/**
	 * 通知栏
	 */
	public static void logNotification(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InNotification",
				value);
	}

	/**
	 * 分享
	 */
	public static void logShare(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InShare", value);
	}

	/**
	 * 设置
	 */
	public static void logSetting(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InSetting", value);
	}

	/**
	 * 话题详情
	 */
	public static void logTopicDetail(String value) {
		b_2.a(MusicApplication.getInstance(), "SM3InTopicDetail",
				value);
	}

}
