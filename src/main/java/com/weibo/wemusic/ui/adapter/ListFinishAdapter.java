/*
 * Song list adapter that adds one extra row after any non-empty list. That row is the shared
 * footer view while the snapshot has a next page, and otherwise a text row built in code. Other
 * rows reuse a tagged convert view or create a new one, then bind the song at their position.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.model.Song;

public final class ListFinishAdapter extends BaseSongListAdapter {
    public ListFinishAdapter(Context context, AbstractSongList dataSnapshot) {
        super(context, dataSnapshot);
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == dataSnapshot.getSongCount()) {
            if (dataSnapshot.hasNextPage()) {
                view = getFooterView();
            } else {
                // A new TextView is built on each call, with width -1 and height -2 (match parent
                // and wrap content), padding from a dimension resource, and gravity 17, which
                // centers the text.
                TextView footer = new TextView(context);
                view = footer;
                int px = Math.round(context.getResources().getDimension(R.dimen.popular_music_footer_padding));
                android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(-1, -2);
                footer.setTextColor(-5921371);
                footer.setPadding(0, px, 0, px);
                footer.setText(R.string.list_finish);
                footer.setTextSize(14.0f);
                footer.setGravity(17);
                footer.setLayoutParams(lp);
            }
        } else {
            // An untagged view, such as that text row, is not reused as an item row.
            if (convertView == null || convertView.getTag() == null) {
                view = createItemView();
            } else {
                view = convertView;
            }

            Song song = getSongAt(position);
            if (song != null) {
                bindView(view, song, position);
            }
        }
        return view;
    }

    @Override
    public final int getCount() {
        if (dataSnapshot == null) {
            return 0;
        }

        final int count = dataSnapshot.getSongCount();
        // 10 songs give a count of 11, and an empty list gives 0 with no extra row.
        return (count > 0) ? count + 1 : count;
    }
}
