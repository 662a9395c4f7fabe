package com.weibo.wemusic.data.list;

/**
 * Marker interface; declares no members.
 */
public interface Marker {
}
