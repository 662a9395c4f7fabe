/*
 * Orders LyricLine objects by ascending start time for the sort in Lyric.parse, using the
 * difference of the two start times cast to int.
 */
package com.weibo.wemusic.lyric;

import java.util.Comparator;

final class LyricLineComparator implements Comparator {
    final Lyric owner;

    LyricLineComparator(final Lyric owner) {
	this.owner = owner;
    }

    @Override
    public final int compare(final Object lhs, final Object rhs) {
	LyricLine a = (LyricLine) lhs;
	LyricLine b = (LyricLine) rhs;
	return (int) (a.getStartTime() - b.getStartTime());
    }
}
