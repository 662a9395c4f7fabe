/*
 * Serializable holder for an ordered list of LyricEntry objects; getLines returns the live list,
 * and setLines stores the caller's list as it is.
 */
package com.weibo.wemusic.lyric;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * a list of LyricEntry objects
 * 
 */
public final class LyricList implements Serializable {

    private static final long serialVersionUID = 2887325459247272910L;

    private ArrayList<LyricEntry> lines = new ArrayList<LyricEntry>();


    public LyricList() {
    }

    public final ArrayList<LyricEntry> getLines() {
        return lines;
    }

    public final void setLines(ArrayList<LyricEntry> lines) {
        this.lines = lines;
    }

}
