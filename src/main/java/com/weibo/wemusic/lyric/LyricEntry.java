/*
 * Pairs a lyric line with an int position, with equality and hashing over both fields so entries
 * compare by value in collections.
 */
package com.weibo.wemusic.lyric;

import java.io.Serializable;

public class LyricEntry implements Serializable {
    private static final long serialVersionUID = 424875327070553285L;

    public int position;
    public LyricLine line;

    public LyricEntry(int position, LyricLine line) {
        this.position = position;
        this.line = line;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance is never equal to a LyricEntry.
        if (LyricEntry.class != obj.getClass()) {
            return false;
        }
        LyricEntry other = (LyricEntry) obj;
        if (position != other.position) {
            return false;
        }
        // A null line equals only a null line; otherwise LyricLine.equals decides, which needs
        // equal start time, end time and non-null text.
        if (line == null) {
            if (other.line != null) {
                return false;
            }
        } else if (!line.equals(other.line)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + position;
        // A null line adds 0, matching equals; e.g. position 2 with a null line hashes to 31 * (31
        // + 2) = 1023.
        result = prime * result + ((line == null) ? 0 : line.hashCode());
        return result;
    }

}
