/*
 * Orders songs by name using a Collator for Locale.CHINA; if either name is null, the pair is
 * reported equal (0). Arguments that are not Song objects cause a ClassCastException.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.data.model.Song;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class SongNameComparator implements Comparator {
	
    public final int compare(Object obj, Object obj1) {
        Song song = (Song)obj;
        Song song1 = (Song)obj1;
        return song.getName() == null || song1.getName() == null ? 0 : Collator.getInstance(Locale.CHINA).compare(song.getName(), song1.getName());
    }
}
