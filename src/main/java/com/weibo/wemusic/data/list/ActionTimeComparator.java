/*
 * Orders songs newest first by their action time, read through HistoryList.parseActionTime; empty
 * or unparseable times count as zero and sort last.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.model.Song;

import java.util.Comparator;

final class ActionTimeComparator implements Comparator {
	@Override
	public final int compare(Object obj1, Object obj2) {
		Song s1 = (Song) obj1;
		Song s2 = (Song) obj2;
		final long t1 = HistoryList.parseActionTime(s1.getActionTime());
		final long t2 = HistoryList.parseActionTime(s2.getActionTime());
		return t1 > t2 ? -1 : t1 == t2 ? 0 : 1;
	}
}
