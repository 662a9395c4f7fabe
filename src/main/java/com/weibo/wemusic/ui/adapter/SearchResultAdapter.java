/*
 * Paged adapter for search results that are singers or albums, built on GenericListAdapter so a
 * loading footer follows the items. getItemView inflates the non-song result row for each untagged
 * convert view and keeps a holder in its tag. It then fills the row from the item at that position
 * according to the item's runtime type.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.PagedListCache;
import com.weibo.wemusic.data.model.Album;
import com.weibo.wemusic.data.model.Singer;

public final class SearchResultAdapter extends GenericListAdapter {
    public SearchResultAdapter(Context context, PagedListCache listCache) {
        super(context, listCache);
    }

    @Override
    protected final View getItemView(int position, View convertView) {
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vw_item_search_result_not_song, null);
            SearchResultViewHolder holder = new SearchResultViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.search_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.search_item_name);
            holder.singer = (TextView) convertView.findViewById(R.id.search_item_singer);
            holder.more = (ImageView) convertView.findViewById(R.id.search_item_more);
            convertView.setTag(holder);
        }

        // A null item or holder leaves the row as it was, and so does an item that is neither a
        // Singer nor an Album.
        Object item = getItem(position);
        SearchResultViewHolder holder = (SearchResultViewHolder) convertView.getTag();
        if (holder != null && item != null) {
            // Singers show only their name and photo, with the second line hidden. Albums show
            // name and singer and make that line visible again, since rows are reused between the
            // two types.
            if (item instanceof Singer) {
                Singer singer = (Singer) item;
                holder.name.setText(singer.getSingerName());
                holder.singer.setVisibility(View.GONE);
                // Both types load the cover with corner radius 5 and the same placeholder
                // drawable.
                ImageManager.builder(singer.getSingerPhoto()).setDisplayMode(6).setRadius(5)
                        .setLoadingRes(R.drawable.a_search_80).into(holder.cover);
            } else if (item instanceof Album) {
                Album album = (Album) item;
                holder.name.setText(album.getName());
                holder.singer.setText(album.getSingerName());
                holder.singer.setVisibility(View.VISIBLE);
                ImageManager.builder(album.getImgUrl()).setDisplayMode(6).setRadius(5)
                        .setLoadingRes(R.drawable.a_search_80).into(holder.cover);
            }
        }
        return convertView;
    }

    private final class SearchResultViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView singer;
        public ImageView more;
    }
}
