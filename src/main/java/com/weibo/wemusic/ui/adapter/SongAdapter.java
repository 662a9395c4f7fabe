/*
 * Song list adapter with the same row layout, holder and cover loading as the podcast adapter, but
 * with its own click listener and image callback. getView maps three cases. The position equal to
 * the song count gets the footer view, position 0 gets a new empty View, and every other position
 * reuses or creates a tagged row and binds the song there. getCount adds the footer row only when
 * there is more than one song and a next page.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.FormatUtil;

public final class SongAdapter extends BaseSongListAdapter {

    public SongAdapter(Context context, AbstractSongList dataSnapshot) {
        super(context, dataSnapshot);
    }

    @Override
    protected final View createItemView() {
        View view = LayoutInflater.from(context).inflate(R.layout.vw_podcast_item, null);
        SongViewHolder holder = new SongViewHolder();
        holder.leftContainer = (RelativeLayout) view.findViewById(R.id.item_left);
        holder.defaultImage = (ImageView) view.findViewById(R.id.item_default_image);
        holder.image = (ImageView) view.findViewById(R.id.item_image);
        holder.name = (TextView) view.findViewById(R.id.item_name);
        holder.playCount = (TextView) view.findViewById(R.id.podcast_playcount);
        view.setTag(holder);
        return view;
    }

    @Override
    protected final void bindView(View view, Song song, int position) {
        SongViewHolder holder = (SongViewHolder)view.getTag();
        if (holder == null || song == null) {
            return;
        }
        ImageManager.builder(song.getThumbImageUrl())
                .setDisplayMode(6).setScaleX(song.isOffline() ? 0.2F : 1.0F)
                .setLoadingRes(R.drawable.a_discover_card_112)
                .setListener(new SongImageCallback(this, song, holder))
                .into(holder.image);
        holder.name.setText(song.getName());
        // The row position goes into the container tag for SongClickListener, which plays the list
        // from that position.
        holder.leftContainer.setTag(Integer.valueOf(position));
		holder.leftContainer.setOnClickListener(clickListener);
		holder.playCount.setText(FormatUtil.formatCount(song.getPlayCount()));
    }

    private View.OnClickListener clickListener = new SongClickListener(this);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        if (position == dataSnapshot.getSongCount()) {
            ret = getFooterView();
        } else if(position == 0){
            // Position 0 gets a fresh, empty View on each call, so the song at index 0 is not
            // bound here.
            ret = new View(context);
        }else {
            // Convert views without a tag, such as that empty View, are not reused as song rows.
            if (convertView == null || convertView.getTag() == null) {
                ret = createItemView();
            } else {
                ret = convertView;
            }

            Song song = getSongAt(position);
            if (song != null) {
                bindView(ret, song, position);
            }
        }
        return ret;
    }

    @Override
    public final int getCount() {
        if (dataSnapshot == null) {
            return 0;
        }

        final int count = dataSnapshot.getSongCount();
        // 5 songs with a next page give a count of 6, with position 5 as the footer. A single
        // song, or no next page, gives the bare count.
        return (count > 1 && dataSnapshot.hasNextPage())? count + 1 : count;
    }

    final class SongViewHolder {
        public ImageView defaultImage;
        public ImageView image;
        public TextView name;
        public RelativeLayout leftContainer;
        public TextView playCount;
    }
}
