/*
 * Specializes BaseSongListAdapter for search results. It keeps the base snapshot, footer and
 * selection logic but uses its own row layout and a SearchSongHolder tag. createItemView and
 * bindView are overridden as a pair, because the base bindView casts the tag to SongListHolder.
 * Rows show the song name and a formatted play count instead of a singer. notifyDataSetChanged
 * also calls an optional DataChangeListener after the list has been notified.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.FormatUtil;

public final class SearchSongsAdapter extends BaseSongListAdapter {
    protected DataChangeListener listener;

    /**
     * Tag type for search rows. A field whose id is missing from the layout stays null, so the
     * image views and play button are checked before use.
     */
    final class SearchSongHolder {
        ImageView iconImage;

        ImageView defaultImage;

        TextView nameView;

        TextView listenedCountView;

        ImageView playButton;
    }

    public SearchSongsAdapter(Context context, AbstractSongList searchResult) {
        super(context, searchResult);
    }

    @Override
    protected void bindView(View contentView, Song song, int position) {
        // A view without a tag gives a null holder, and the row is left unbound.
        SearchSongHolder holder = (SearchSongHolder) contentView.getTag();
        if (holder != null) {
            // Offline songs get 0.2 alpha and all others full alpha. Every view is set in both
            // branches, so recycled rows reset.
            if (song.isOffline()) {
                if (holder.iconImage != null)
                    holder.iconImage.setAlpha(0.2f);

                if (holder.defaultImage != null)
                    holder.defaultImage.setAlpha(0.2f);

                holder.nameView.setAlpha(0.2f);
                holder.listenedCountView.setAlpha(0.2f);
            } else {
                if (holder.iconImage != null)
                    holder.iconImage.setAlpha(1f);

                if (holder.defaultImage != null)
                    holder.defaultImage.setAlpha(1f);

                holder.nameView.setAlpha(1f);
                holder.listenedCountView.setAlpha(1f);
            }

            // Local songs use their image path and others their thumbnail URL. The loading
            // drawable differs from the base adapter's.
            String imageUrl = song.isLocalSong() ? song.getImagePath() : song
                    .getThumbImageUrl();

            if (holder.iconImage != null) {
                ImageManager.builder(imageUrl)
                        .setDisplayMode(6).setScaleX(song.isOffline() ? 0.2f : 1)
                        .setLoadingRes(R.drawable.a_discover_card_140)
                        .setListener(new SearchSongImageCallback(holder, song))
                        .into(holder.iconImage);
            }

            if (holder.playButton != null) {
                updateSelectedState(holder.playButton, song);
            }

            holder.nameView.setText(song.getName());
            // Shows the play count as formatted by FormatUtil.formatCount rather than the raw
            // number.
            holder.listenedCountView.setText(FormatUtil.formatCount(song
                    .getPlayCount()));
        }
    }

    /**
     * Called after every notifyDataSetChanged on this adapter.
     */
    public interface DataChangeListener {
        public abstract void onDataChanged();
    }

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createItemView() {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.vw_search_songs_item, null);

        SearchSongHolder holder = new SearchSongHolder();

        holder.defaultImage = (ImageView) contentView
                .findViewById(R.id.song_item_default);
        holder.iconImage = (ImageView) contentView
                .findViewById(R.id.song_item_icon);
        holder.nameView = (TextView) contentView
                .findViewById(R.id.song_item_name);
        holder.listenedCountView = (TextView) contentView
                .findViewById(R.id.item_listened_count);
        holder.playButton = (ImageView) contentView
                .findViewById(R.id.song_item_play);

        contentView.setTag(holder);
        return contentView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The superclass first clones the new snapshot and notifies the list, so the listener runs
        // with the updated count.
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }
}
