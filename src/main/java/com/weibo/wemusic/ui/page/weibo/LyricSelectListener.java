/*
 * Toggles lyric lines in and out of the activity's selectedItems as the user taps list rows. The
 * selection stays ordered by each entry's position and is capped at eight. After every tap the
 * count text is refreshed through buildCountText, and the adapter is told to redraw.
 */
package com.weibo.wemusic.ui.page.weibo;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.lyric.LyricEntry;

final class LyricSelectListener implements AdapterView.OnItemClickListener {

    final SelectShareLyricsActivity activity;

    LyricSelectListener(SelectShareLyricsActivity record) {
        this.activity = record;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (v != null) {
            LyricEntry lyricEntry = (LyricEntry) activity.displayItems.get(position);

            // A null list means nothing can be selected, so the tap only triggers the redraw
            // below. An entry that is already selected is removed and the count is refreshed.
            if (activity.selectedItems == null || activity.selectedItems.contains(lyricEntry)) {
                if (activity.selectedItems != null) {
                    activity.selectedItems.remove(lyricEntry);
                    activity.selectCountView.setText(activity.buildCountText(activity.selectedItems.size()));
                }
            } else {
                if (activity.selectedItems.size() < 8) {
                    // Insertion keeps ascending position order whatever order the taps come in.
                    // With positions [2, 7] selected, tapping 5 stops at index 1 and gives [2, 5,
                    // 7]. Tapping 9 finds no larger entry and is appended.
                    if (activity.selectedItems.size() != 0) {
                        boolean inserted = false;
                        for (int i = 0; i < activity.selectedItems.size(); i++) {
                            if (((LyricEntry) activity.selectedItems.get(i)).position > lyricEntry.position) {
                                activity.selectedItems.add(i, lyricEntry);
                                inserted = true;
                                break;
                            }
                        }
                        if (!inserted) {
                            activity.selectedItems.add(lyricEntry);
                        }
                    } else {
                        activity.selectedItems.add(lyricEntry);
                    }
                    activity.selectCountView.setText(activity.buildCountText(activity.selectedItems.size()));
                } else {
                    // At eight entries the new line is refused, and the count view shakes instead.
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake_y);
                    activity.selectCountView.startAnimation(shake);
                }
            }
            activity.adapter.notifyDataSetChanged();
        }
    }
}
