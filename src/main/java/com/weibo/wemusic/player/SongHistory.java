/*
 * Integer list of queue positions owned by a PlayQueue; inserting at a position trims it to 20
 * entries by dropping the element at index 20.
 */
package com.weibo.wemusic.player;

import java.util.ArrayList;

final class SongHistory extends ArrayList<Integer> {

    private static final long serialVersionUID = 2111604012031820168L;

    final PlayQueue queue;
    
    SongHistory(PlayQueue owner) {
        super();
        queue = owner;
    }
    
    @Override
    public final void add(int index, Integer object) {
        super.add(index, object);
        if(size() > 20) {
            this.remove(20);
        }
    }
    
}
