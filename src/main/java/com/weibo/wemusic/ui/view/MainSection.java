package com.weibo.wemusic.ui.view;

/**
 * A home-screen section whose header has a "more" area; MainMusicHeaderView calls onMoreClick when
 * it is tapped.
 */
public interface MainSection {
    void onMoreClick();
}
