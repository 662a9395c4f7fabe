/*
 * Formats durations, play counts and tag lists into display strings, and tests whether a
 * collection is empty. The two count formats round to one decimal place.
 */
package com.weibo.wemusic.util;

import java.util.Collection;
import java.util.List;

public final class FormatUtil {

	/**
	 * 格式化歌曲时长为00:00的形式.
	 * 
	 * @param duration
	 *            以秒为单位的时长
	 */
	public static String formatDuration(int duration) {
		// Zero and negative durations both give 00:00.
		if (duration <= 0)
			return "00:00";
		StringBuilder sb = new StringBuilder();
		// Example: 125 gives 2 and 5, which format as "02:05". Minutes are not capped, so 6000
		// gives "100:00".
		int min = duration / 60;
		int sec = duration % 60;
		if (min < 10) {
			sb.append(0);
		}
		sb.append(min).append(":");
		if (sec < 10) {
			sb.append(0);
		}
		sb.append(sec);
		return sb.toString();
	}

	/**
	 * 格式化播放次数或者下载次数，显示最大的单位为万，例如：25000->2.5万,10000->1.0万。
	 */
	public static String formatCount(long count) {
		String rtn = count + "";
		if (count >= 10000) {
			// Rounds to the nearest thousand and shows tenths of 万. Example: 25000 becomes 25500,
			// then 25, then 2.5, giving "2.5万". A count of 24499 gives "2.4万".
			rtn = (int) (count + 500) / 1000 / 10.0F + "万";
		}
		return rtn;
	}

	/**
	 * 同formatCount(long)，万的单位由调用方给出（如资源字符串）。
	 */
	public static String formatCount(long count, String unit) {
		String rtn = count + "";
		if (count >= 10000) {
			rtn = (int) (count + 500) / 1000 / 10.0F + unit;
		}
		return rtn;
	}

	/**
	 * 将标签按照逗号拼接起来,最后一个逗号会被去除
	 */
	public static String joinStrings(List<String> tagStr) {
		if (isNotEmpty(tagStr)) {
			StringBuilder sb = new StringBuilder();
			for (String tag : tagStr) {
				sb.append(tag.trim()).append(',');
			}
			// Drops the trailing comma, so [" a", "b "] gives "a,b". An empty or null list returns
			// null, not an empty string.
			sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		}
		return null;
	}

	/**
	 * 判断集合是否为空,如果为null或者长度为0则为空,否则为不为空
	 * 
	 * @param collections
	 *            集合
	 * @return true:集合不为空;false:集合为空
	 */
	public static boolean isNotEmpty(Collection<?> collections) {
		if (collections != null && collections.size() > 0)
			return true;
		return false;
	}

	/**
	 * 格式化歌曲时长为00:00的形式.
	 * 
	 * @param duration
	 *            以毫秒为单位的时长
	 */
	public static String formatDurationMillis(int duration) {
		// Milliseconds are truncated, not rounded: 1999 gives 1 second, which formats as "00:01".
		return formatDuration(duration / 1000);
	}

	/**
	 * 计数单位采用k
	 */
	public static String formatKCount(long count) {
		String rtn = count + "";
		if (count >= 1000) {
			// Example: 1250 becomes 1300, then 13, then 1.3, giving "1.3k". Counts under 1000
			// print as they are.
			rtn = (int) (count + 50) / 100 / 10.0F + "k";
		}
		return rtn;
	}

}
