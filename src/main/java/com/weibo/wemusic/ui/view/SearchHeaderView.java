package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.SearchAllList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.model.Album;
import com.weibo.wemusic.data.model.Singer;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.adapter.ItemSelectListener;

/**
 * Header of the search results: the newest song matching the keyword, then the matching singers
 * and albums, one row each, each group followed by a row for all of them when the server found
 * more. A tap reports the row to the item select listener.
 */
public final class SearchHeaderView extends LinearLayout {

    ItemSelectListener listener;

    public SearchHeaderView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public SearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Builds the rows from the results the search list holds now.
     */
    public final void init() {
        removeAllViews();
        SearchAllList result = SongListFactory.getInstance().getSearchAllList();
        Song newSong = result.getNewSong();
        if (newSong != null) {
            addRow(newSong.getLegalName(), newSong.getLegalSingerName(), newSong.getThumbImageUrl(), newSong);
        }
        for (Singer singer : result.getSingers()) {
            addRow(singer.getSingerName(), null, singer.getSingerPhoto(), singer);
        }
        addMoreRow(R.string.singers, result.getSingerCount(), result.getSingers().size(), 0);
        for (Album album : result.getAlbums()) {
            addRow(album.getName(), album.getSingerName(), album.getImgUrl(), album);
        }
        addMoreRow(R.string.albums, result.getAlbumCount(), result.getAlbums().size(), 1);
    }

    /**
     * When the server found more than the rows shown, a row with the count opens the whole list:
     * its tap reports type 0 (singers) or 1 (albums) through onPositionClick.
     */
    private void addMoreRow(int titleRes, int count, int shown, int type) {
        if (count > shown) {
            addRow(getContext().getString(titleRes) + " (" + count + ")", null, null, Integer.valueOf(type));
        }
    }

    public final void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    private void addRow(String name, String singerName, String imageUrl, Object item) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.vw_item_search_result_not_song, this, false);
        ImageView cover = (ImageView) row.findViewById(R.id.search_item_icon);
        TextView nameView = (TextView) row.findViewById(R.id.search_item_name);
        TextView singerView = (TextView) row.findViewById(R.id.search_item_singer);
        nameView.setText(name);
        // Singer rows have no second line.
        if (singerName == null) {
            singerView.setVisibility(View.GONE);
        } else {
            singerView.setText(singerName);
        }
        ImageManager.builder(imageUrl).setDisplayMode(6).setRadius(5)
                .setLoadingRes(R.drawable.a_search_80).into(cover);
        row.setOnClickListener(new SearchHeaderClickListener(this, item));
        addView(row);
    }
}
