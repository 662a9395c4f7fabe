/*
 * Orders strings newest first. When both parse as yyyy-MM-dd dates, the later date comes first;
 * otherwise the two strings are compared in reverse order.
 */
package com.weibo.wemusic.data.manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 发售日期排序，最新的日期排在前面。日期格式为"yyyy-MM-dd"，无法解析的日期按字符串倒序排列。
 */
public final class KeyComparator implements Comparator<String> {

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public final int compare(String lhs, String rhs) {
		Date lhsDate = parse(lhs);
		Date rhsDate = parse(rhs);
		if (lhsDate != null && rhsDate != null) {
			return rhsDate.compareTo(lhsDate);
		}
		// If either side fails to parse, both fall back to reverse string order. For well-formed
		// dates of this layout that still puts later dates first, e.g. "2014-01-02" before
		// "2013-12-31".
		return rhs.compareTo(lhs);
	}

	private Date parse(String date) {
		try {
			return format.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
