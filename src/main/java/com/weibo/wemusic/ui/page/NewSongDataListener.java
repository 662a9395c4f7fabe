/*
 * Applies the new-song list manager's load results to NewSongListFragment. A success reloads the
 * adapter from the manager, while a failure shows a toast and decides the empty layout's
 * visibility. Both outcomes update the list footer and the parent DiscoverFragment's tab 0
 * progress.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.weibo.wemusic.data.list.StateListener;

final class NewSongDataListener implements StateListener {
    final NewSongListFragment fragment;

    NewSongDataListener(NewSongListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onResult(boolean success, int retCode) {
        if (success) {
            // The manager's current list replaces the fragment's reference, so
            // NewSongScrollListener's size check sees the new data.
            fragment.songList = fragment.songManager.getSongList();
            fragment.songAdapter.setSongList(fragment.songList);
            fragment.songAdapter.notifyDataSetChanged();
        } else {
            Activity activity1 = fragment.getActivity();
            // The toast is shown only while the activity is present and not finishing.
            if (activity1 != null && !activity1.isFinishing()) {
                Toast.makeText(activity1, "获取数据失败", 0).show();
            }
            // The empty layout appears only for retCode 0 with no list yet. For example, a failed
            // refresh after earlier data hides it and keeps the list.
            if (retCode == 0 && fragment.songList == null) {
                fragment.emptyView.showEmptyLayout();
            } else {
                fragment.emptyView.hideEmptyLayout();
            }
        }
        fragment.songAdapter.updateFooter();
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof DiscoverFragment) {
            ((DiscoverFragment) parent).hideTabProgress(0);
        }
    }

    @Override
    public void onDone() {
        // Unlike onResult, this shows rather than hides the parent tab's progress.
        fragment.songAdapter.updateFooter();
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof DiscoverFragment) {
            ((DiscoverFragment) parent).showTabProgress(0);
        }
    }
}
